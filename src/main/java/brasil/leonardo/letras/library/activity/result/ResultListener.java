/*
 * Callbacks that a screen implements so result sources can hand it result and music lists, ask it
 * to store a song with its display settings, and report how a save went through an alert, a toast
 * or after-save hooks.
 */
package brasil.leonardo.letras.library.activity.result;

import brasil.leonardo.letras.library.entity.Result;

import java.util.List;

public interface ResultListener {

    public void changeResultList(List<Result> results);
    public void changeMusicList(List<Result> musicList);

    public boolean saveMusic(String artist, String title, String link, String source, String text, boolean open, Float fontSize, Integer scrollVelocity);

    public void saveMusicMessageAlertBuilder(String message);
    public void saveMusicMessageToast(String message);
    
    public void afterMusicSavedWhitSucess(String url);
    public void afterMusicSavedWhitError(String message);
    
}
