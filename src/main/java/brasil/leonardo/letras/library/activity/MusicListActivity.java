/*
 * Hosts a MusicListFragment, created in onCreate with the launching intent's extras as its
 * arguments, and forwards menu and button actions to it. Results from activities it starts are
 * handled in onActivityResult, which updates the fragment before the base class sees the same
 * result. Moving to another artist ends this screen and returns the stored position and a
 * direction to the caller instead of switching lists here. The options menu offers a longer action
 * list when the main view is the artist list.
 */
package brasil.leonardo.letras.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import brasil.leonardo.letras.R;
import brasil.leonardo.letras.library.activity.interfaces.MusicFragmentListenerInterface;
import brasil.leonardo.letras.library.util.ToastUtil;

public class MusicListActivity extends MainActivity implements MusicFragmentListenerInterface {

    private MusicListFragment musicListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music);

        Intent intent = getIntent();
        // The intent must carry extras: a null bundle throws on getInt, and a missing
        // "atualposition" key yields 0.
        Bundle bundle = intent.getExtras();

        // Stored in the inherited position field and later sent back by
        // returnRequestNewArtistActivity.
        position = bundle.getInt("atualposition");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        musicListFragment = new MusicListFragment();
        bundle = getIntent().getExtras();
        // The fragment receives the same extras bundle as the activity, including "atualposition".
        musicListFragment.setArguments(bundle);

        fragmentTransaction.replace(android.R.id.content, musicListFragment);
        fragmentTransaction.commit();

    }

    /**
     * Sends RESULT_CODE_NEW_LIST_MUSIC with the position and direction extras and closes this
     * activity, so the caller decides which artist's list to open next.
     */
    private void returnRequestNewArtistActivity(int direction) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("direction", direction);
        setResult(RESULT_CODE_NEW_LIST_MUSIC, intent);
        finish();
    }

    @Override
    protected LinearLayout getLayoutAdd() {
        return (LinearLayout) findViewById(R.id.layoutAddListMusic);
    }

    @Override
    protected int getAddViewId() {
        return R.id.adViewListMusic;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are checked without regard to requestCode, so any launched activity
        // returning these codes triggers this handling.
        if (resultCode == RESULT_CODE_EXCLUDE) {
            if (musicListFragment != null) {
                musicListFragment.setArtistExcluded();
                ToastUtil.makeText(this, getString(R.string.messageExcludeSucess), Toast.LENGTH_LONG);
            }
        }

        if (resultCode == RESULT_CODE_ORDER_LIST_SUCESS) {
            if (musicListFragment != null) {
                // The ordering result must carry data with an "arrayIds" long array; a null data
                // intent or missing extras throws here.
                musicListFragment.reorderList(data.getExtras().getLongArray("arrayIds"));
            }
        }

        // The base class is called last, after the fragment has been updated.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void goToNextArtist(int position, int direction) {
        // The position extra keeps the field value read in onCreate.
        returnRequestNewArtistActivity(direction);
    }

    public void onButtonOrder(View v) {
        System.out.println("teste");
    }

    @Override
    protected void playList() {
        // Each forwarding method does nothing while musicListFragment is null.
        if (musicListFragment != null) {
            musicListFragment.playList();
        }
    }

    @Override
    protected void playAndListenList() {
        if (musicListFragment != null) {
            musicListFragment.playAndListenList();
        }
    }

    @Override
    protected void playMusic() {
        // Playing a song here plays the whole list through the fragment.
        playList();
    }

    @Override
    public void addSongs() {
        if (musicListFragment != null) {
            musicListFragment.addSongs();
        }
    }

    @Override
    protected void orderList() {
        if (musicListFragment != null) {
            musicListFragment.orderList();
        }
    }

    @Override
    public void refreshOnDelete() {

    }

    @Override
    public void onChangeView(View v) {
        if (musicListFragment != null) {
            musicListFragment.onChangeView(v);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        int ids[] = null;

        // The artist-list variant has 23 entries, adding titleOrderList and titleAddSongsInList to
        // the 21 of the other variant, which also puts printSong before playOnApp.
        if (isMainViewArtistList()) {
            int newIds[] = {
                    R.string.createList,
                    R.string.titleOrderList,
                    R.string.buttonPlay,
                    R.string.buttonPlayAndListen,
                    R.string.automaticScrolling,
                    R.string.buttonUnlink,
                    R.string.titleTonChance,
                    R.string.titleEditMusic,
                    R.string.addInList,
                    R.string.titleSendMusic,
                    R.string.sendEmail,
                    R.string.titleShare,
                    R.string.buttonIncreaseHalfTon,
                    R.string.buttonDecreaseHalfTon,
                    R.string.buttonView,
                    R.string.previousLabel,
                    R.string.nextLabel,
                    R.string.titlePrefs,
                    R.string.titleHelp,
                    R.string.recordVideo,
                    R.string.playOnApp,
                    R.string.titleAddSongsInList,
                    R.string.printSong
            };
            ids = newIds;
            addMenuPlay(menu);
        } else {
            int newIds[] = {
                    R.string.createList,
                    R.string.buttonPlay,
                    R.string.buttonPlayAndListen,
                    R.string.automaticScrolling,
                    R.string.buttonUnlink,
                    R.string.titleTonChance,
                    R.string.titleEditMusic,
                    R.string.addInList,
                    R.string.titleSendMusic,
                    R.string.sendEmail,
                    R.string.titleShare,
                    R.string.buttonIncreaseHalfTon,
                    R.string.buttonDecreaseHalfTon,
                    R.string.buttonView,
                    R.string.previousLabel,
                    R.string.nextLabel,
                    R.string.titlePrefs,
                    R.string.titleHelp,
                    R.string.recordVideo,
                    R.string.printSong,
                    R.string.playOnApp};
            ids = newIds;
            // Only this variant adds the add-song-in-list entry; both variants add the play entry.
            addMenuAddSongInList(menu);
            addMenuPlay(menu);
        }

        // The chosen id array is passed on in the order written above.
        addContextualMenu(menu, ids);

        // Returning true lets the menu be shown.
        return true;
    }

}
