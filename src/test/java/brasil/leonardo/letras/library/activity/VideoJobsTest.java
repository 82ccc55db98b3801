package brasil.leonardo.letras.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

	@Test
	public void probe() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ServiceInfo service = new ServiceInfo();
		service.packageName = context.getPackageName();
		service.name = "androidx.camera.core.impl.MetadataHolderService";
		service.enabled = false;
		service.metaData = new Bundle();
		service.metaData.putString("androidx.camera.core.impl.MetadataHolderService.DEFAULT_CONFIG_PROVIDER", "androidx.camera.camera2.Camera2Config$DefaultProvider");
		shadowOf(context.getPackageManager()).addOrUpdateService(service);
		CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
		shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
		shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);

		org.robolectric.shadows.ShadowLog.stream = System.out;
		com.google.common.util.concurrent.ListenableFuture<androidx.camera.lifecycle.ProcessCameraProvider> f = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(context);
		for (int i = 0; i < 100 && !f.isDone(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
		System.out.println("PROVIDER " + f.isDone());
		try { System.out.println("PROVIDER " + f.get()); } catch (Exception e) { e.printStackTrace(System.out); }
		Intent intent = new Intent(context, PlayRecordVideoActivity.class);
		intent.putExtra("musicText", "C G\nla la");
		intent.putExtra("idMusic", 1L);
		intent.putExtra("viewSize", 100);
		ActivityController<PlayRecordVideoActivity> c = Robolectric.buildActivity(PlayRecordVideoActivity.class, intent).setup();
		for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
		c.get().onStopRecord(null);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		System.out.println("NEXT " + next);
	}
}
