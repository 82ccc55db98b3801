package brasil.leonardo.letras.library.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

	@Test
	public void aSongEntryWrittenByTheBackupReadsBackForTheImport() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File dir = new File(context.getFilesDir(), "backup");
		dir.mkdirs();
		String song = "Trio Serrano - Cantiga\nfonte: Minha autoria\nurl: \ntamanho: 18.0\nvelocidade: 50\n\nC  G\nla la";
		DocumentFile entry = ZipUtils.zip("Trio Serrano - Cantiga/1", song, DocumentFile.fromFile(dir), context.getContentResolver());
		assertEquals("Trio Serrano - Cantiga 1.cfs", entry.getName());
		List<String> lines = ZipUtils.unzip(context.getContentResolver(), entry);
		assertEquals(8, lines.size());
		assertEquals("Trio Serrano - Cantiga", lines.get(0));
		assertEquals("la la", lines.get(7));
	}
}
