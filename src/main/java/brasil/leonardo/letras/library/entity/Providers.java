/*
 * Maps provider names and host strings to each other and to per-provider data: short links, hosts,
 * charsets, display labels, upload pages, numeric ids, a logo path and top-songs asset paths.
 * Every lookup is a chain of exact, case-sensitive String.equals calls on the argument, so a null
 * argument throws NullPointerException and an unmatched value falls through to a default, usually
 * null. The name constants (LETRAS_MUS and the rest) are the keys for getShortURL, getURL,
 * getProviderId, getProviderLogo, hasGenericSearch and getTopSongsFilePath. The host constants are
 * the keys for getCharset, getStandardCharset and getProviderText, while isSiteProvider and
 * getSendTabUrl accept either form for some providers.
 */
package brasil.leonardo.letras.library.entity;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Providers {

    /**
     * Provider names; these strings are the keys the name-based lookups compare against, so
     * changing one changes which branch matches.
     */
    public static final String LETRAS_MUS = "LetrasMus";
    public static final String LETRAS_COM_BR = "LetrasCom";
    public static final String CLICKGRATIS_LETRAS = "ClickGratis";
    public static final String GOOGLE = "Google";
    public static final String VAGALUME_LETRAS = "Vagalume";

    /**
     * These names are resolved only by getURL; no id, short link or top-songs file exists for them
     * here.
     */
    public static final String QUE_DE_LETRAS = "QueDeLetras";
    public static final String METRO_LYRICS = "MetroLyrics";
    public static final String LYRICS_MODE = "LyricsMode";
    public static final String MUSICA_COM = "MusicaCom";

    /**
     * Host strings returned by getURL and matched by the charset and label lookups; comparisons
     * are whole-string, so a value with a scheme, a www prefix or a trailing slash matches none of
     * them, and some entries carry a path or query prefix.
     */
    public static final String CLICKGRATIS_LETRAS_URL = "clickgratis.com.br/letras-de-musicas";
    public static final String LETRAS_MUS_URL = "letras.mus.br";
    public static final String LETRAS_COM_BR_URL = "letras.com.br";
    public static final String QUE_DE_LETRAS_COM_URL = "quedeletras.com";
    public static final String GOOGLE_URL = "google.com";
    public static final String VAGALUME_LETRAS_URL = "vagalume.com.br";
    public static final String LETRAS_COM_URL = "letras.com";
    public static final String METRO_LYRICS_URL = "metrolyrics.com";
    public static final String LYRICS_MODE_URL = "lyricsmode.com";
    public static final String MUSICAS_COM_URL = "musica.com/letras.asp?letra=";

    /**
     * Returned by getShortURL for the two providers that have a short link.
     */
    public static final String CLICKGRATIS_LETRAS_SHORT_URL = "goo.gl/bv9Eu";
    public static final String VAGALUME_LETRAS_SHORT_URL = "goo.gl/bBB9v";

    /**
     * Ids 1 to 5 are fixed values.
     */
    public static final Integer LETRAS_MUS_ID = Integer.valueOf(1);
    /**
     * getProviderId returns only CLICKGRATIS_LETRAS_ID, VAGALUME_LETRAS_ID and LOCAL_ID, and
     * getProviderNameById maps only CLICKGRATIS_LETRAS_ID back to a name.
     */
    public static final Integer LETRAS_COM_BR_ID = Integer.valueOf(2);
    public static final Integer CLICKGRATIS_LETRAS_ID = Integer.valueOf(3);
    public static final Integer VAGALUME_LETRAS_ID = Integer.valueOf(4);
    public static final Integer LOCAL_ID = Integer.valueOf(5);

    /**
     * Upload pages returned by getSendTabUrl.
     */
    public static final String CLICKGRATIS_ENVIAR_LETRAS_URL = "http://www.clickgratis.com.br/letras-de-musicas/upload/";
    public static final String VAGALUME_ENVIAR_LETRAS_URL = "https://www.vagalume.com.br/addmusic.php";
    public static final String VAGALUME_CIFRAS_LOGO = "logos/logo_vagalume.png";

    /**
     * Asset paths returned by getTopSongsFilePath, which TopSongsParser passes to
     * ParserUtil.parserFromAssetFile.
     */
    private static String TOP_SONGS_VAGALUME_PATH = "top/topsongs-vagalume.txt";
    private static String TOP_SONGS_CLICK_GRATIS_LETRA_PATH = "top/topsongs-clickgratis.txt";


    //local
    public static final String FONTE_EXTERNA = "Fonte Externa";
    /**
     * getProviderText returns MINHA_AUTORIA for an empty url, the same value as LOCAL_URL, and
     * FONTE_EXTERNA for the listed external hosts.
     */
    public static final String MINHA_AUTORIA = "Minha autoria";

    /**
     * LOCAL is a name key accepted by getShortURL, getURL, getSendTabUrl and getProviderId.
     */
    public static final String LOCAL = "Local";

    public static final String LOCAL_URL = "";

    public static final String LOCAL_SHORT_URL = "";

    public static final String LOCAL_ENVIAR_LETRAS_URL = "";


    /**
     * Only CLICKGRATIS_LETRAS, VAGALUME_LETRAS and LOCAL have a short link; any other name gives
     * null, so callers must check the result.
     */
    public static String getShortURL(String provider) {

        if (provider.equals(CLICKGRATIS_LETRAS)) {
            return CLICKGRATIS_LETRAS_SHORT_URL;
        }
        if (provider.equals(VAGALUME_LETRAS)) {
            return VAGALUME_LETRAS_SHORT_URL;
        }
        if (provider.equals(LOCAL)) {
            return LOCAL_SHORT_URL;
        }
        return null;
    }

    /**
     * Name-to-host lookup whose result is the key the host-based methods expect; for example,
     * getURL(VAGALUME_LETRAS) gives VAGALUME_LETRAS_URL, and getStandardCharset of that gives
     * UTF-8. An unknown name gives null, which would throw NullPointerException if passed on to
     * those methods.
     */
    public static String getURL(String provider) {

        if (provider.equals(CLICKGRATIS_LETRAS)) {
            return CLICKGRATIS_LETRAS_URL;
        }
        if (provider.equals(VAGALUME_LETRAS)) {
            return VAGALUME_LETRAS_URL;
        }
        if (provider.equals(LETRAS_MUS)) {
            return LETRAS_MUS_URL;
        }
        if (provider.equals(LETRAS_COM_BR)) {
            return LETRAS_COM_BR_URL;
        }
        if (provider.equals(LYRICS_MODE)) {
            return LYRICS_MODE_URL;
        }
        if (provider.equals(METRO_LYRICS)) {
            return METRO_LYRICS_URL;
        }
        if (provider.equals(MUSICA_COM)) {
            // The host for MUSICA_COM ends in a query prefix rather than being a bare host.
            return MUSICAS_COM_URL;
        }
        if (provider.equals(QUE_DE_LETRAS)) {
            return QUE_DE_LETRAS_COM_URL;
        }
        if (provider.equals(GOOGLE)) {
            return GOOGLE_URL;
        }

        // LOCAL gives LOCAL_URL, which getProviderText turns into MINHA_AUTORIA.
        if (provider.equals(LOCAL)) {
            return LOCAL_URL;
        }
        return null;
    }

    /**
     * Returns charset names for Charset.forName ("ISO_8859_1" is an alias of ISO-8859-1). Unknown
     * hosts fall back to "UTF-8".
     */
    public static String getCharset(String url) {
        // Keep this chain in step with getStandardCharset, which returns the same encodings as
        // Charset objects.
        if (url.equals(CLICKGRATIS_LETRAS_URL)) {
            return "UTF-8";
        } else if (url.equals(VAGALUME_LETRAS_URL)) {
            return "UTF-8";
        } else if (url.equals(LETRAS_COM_BR_URL)) {
            return "ISO_8859_1";
        } else if (url.equals(LETRAS_MUS_URL)) {
            return "UTF-8";
        } else if (url.equals(METRO_LYRICS_URL)) {
            return "UTF-8";
        } else if (url.equals(LYRICS_MODE_URL)) {
            return "UTF-8";
        } else if (url.equals(MUSICAS_COM_URL)) {
            return "ISO_8859_1";
        } else if (url.equals(QUE_DE_LETRAS_COM_URL)) {
            return "ISO_8859_1";
        }
        return "UTF-8";
    }

    /**
     * Host-to-label lookup: the two hosts that have ids map back to their provider names, the
     * other listed hosts give FONTE_EXTERNA, an empty string gives MINHA_AUTORIA, and any other
     * value comes back unchanged, for example GOOGLE_URL returns itself.
     */
    public static String getProviderText(String url) {
        if (url.equals(CLICKGRATIS_LETRAS_URL)) {
            return CLICKGRATIS_LETRAS;
        } else if (url.equals(VAGALUME_LETRAS_URL)) {
            return VAGALUME_LETRAS;
        } else if (url.equals(LETRAS_MUS_URL)) {
            return FONTE_EXTERNA;
        } else if (url.equals(LETRAS_COM_BR_URL)) {
            return FONTE_EXTERNA;
        } else if (url.equals(METRO_LYRICS_URL)) {
            return FONTE_EXTERNA;
        } else if (url.equals(LYRICS_MODE_URL)) {
            return FONTE_EXTERNA;
        } else if (url.equals(MUSICAS_COM_URL)) {
            return FONTE_EXTERNA;
        } else if (url.equals(QUE_DE_LETRAS_COM_URL)) {
            return FONTE_EXTERNA;
        } else if (url.equals("")) {
            return MINHA_AUTORIA;
        }
        return url;
    }

    /**
     * Accepts a name or a host; true only for the CLICKGRATIS and VAGALUME name and host constants
     * and for the LETRAS_MUS and LETRAS_COM_BR hosts, not for those two names.
     */
    public static boolean isSiteProvider(String url) {
        return url.equals(CLICKGRATIS_LETRAS)
                || url.equals(CLICKGRATIS_LETRAS_URL)
                || url.equals(LETRAS_MUS_URL)
                || url.equals(LETRAS_COM_BR_URL)
                || url.equals(VAGALUME_LETRAS)
                || url.equals(VAGALUME_LETRAS_URL);
    }

    /**
     * Also accepts either form; LOCAL or an empty url gives LOCAL_ENVIAR_LETRAS_URL, and any other
     * value gives null.
     */
    public static String getSendTabUrl(String url) {
        if (url.equals(CLICKGRATIS_LETRAS)
                || url.equals(CLICKGRATIS_LETRAS_URL)) {
            return CLICKGRATIS_ENVIAR_LETRAS_URL;
        }
        if(url.equals(VAGALUME_LETRAS)
                || url.equals(VAGALUME_LETRAS_URL)){
            return VAGALUME_ENVIAR_LETRAS_URL;
        }
        if(url.equals(LOCAL) || url.equals("")){
            return LOCAL_ENVIAR_LETRAS_URL;
        }
        return null;
    }

    /**
     * Returns an HTML pre opening tag only for the CLICKGRATIS name or host; every other input,
     * including the VAGALUME forms, gives null.
     */
    @Deprecated
    public static String getStringChordIndicator(String url){
        if (url.equals(CLICKGRATIS_LETRAS)
                || url.equals(CLICKGRATIS_LETRAS_URL)) {
            return "<pre style=\"font-family:monospace\">";
        }
        if (url.equals(VAGALUME_LETRAS)){
        }
        if (url.equals(VAGALUME_LETRAS_URL)){
        }
        return null;

    }

    /**
     * Names without an id give null, so unboxing the result into an int would throw
     * NullPointerException.
     */
    public static Integer getProviderId(String provider) {
        if (provider.equals(CLICKGRATIS_LETRAS)) {
            return CLICKGRATIS_LETRAS_ID;
        }
        if (provider.equals(VAGALUME_LETRAS)){
            return VAGALUME_LETRAS_ID;
        }
        if (provider.equals(LOCAL)){
            return LOCAL_ID;
        }
        return null;
    }

    /**
     * Only VAGALUME_LETRAS has a logo path; other names give null.
     */
    public static String getProviderLogo(String provider) {
        if(provider.equals(VAGALUME_LETRAS)){
            return VAGALUME_CIFRAS_LOGO;
        }
        return null;
    }

    /**
     * Compares against the provider name; only Vagalume lacks generic search.
     */
    public static boolean hasGenericSearch(String provider) {
        if(provider.equals(VAGALUME_LETRAS)){
            return false;
        }
        return true;
    }

    /**
     * Charset-object counterpart of getCharset, with the same mapping and UTF-8 fallback, so the
     * result can go straight to readers without Charset.forName.
     */
    public static Charset getStandardCharset(String url) {

        if (url.equals(CLICKGRATIS_LETRAS_URL)) {
            return StandardCharsets.UTF_8;
        } else if (url.equals(VAGALUME_LETRAS_URL)) {
            return StandardCharsets.UTF_8;
        } else if (url.equals(LETRAS_COM_BR_URL)) {
            return StandardCharsets.ISO_8859_1;
        } else if (url.equals(LETRAS_MUS_URL)) {
            return StandardCharsets.UTF_8;
        } else if (url.equals(METRO_LYRICS_URL)) {
            return StandardCharsets.UTF_8;
        } else if (url.equals(LYRICS_MODE_URL)) {
            return StandardCharsets.UTF_8;
        } else if (url.equals(MUSICAS_COM_URL)) {
            return StandardCharsets.ISO_8859_1;
        } else if (url.equals(QUE_DE_LETRAS_COM_URL)) {
            return StandardCharsets.ISO_8859_1;
        } else if (url.equals(LETRAS_COM_BR_URL)) {
            return StandardCharsets.ISO_8859_1;
        }
        return StandardCharsets.UTF_8;
    }

    public static String getProviderNameById(Integer providerId) {
        // Only the ClickGratis id is resolved; all other ids, and null, give an empty string.
        if(CLICKGRATIS_LETRAS_ID.equals(providerId)){
            // This literal equals CLICKGRATIS_LETRAS, so
            // getProviderNameById(getProviderId(CLICKGRATIS_LETRAS)) gives back the original name;
            // that round trip does not work for VAGALUME_LETRAS_ID or LOCAL_ID.
            return "ClickGratis";
        }
        return "";
    }

    /**
     * Only CLICKGRATIS_LETRAS and VAGALUME_LETRAS have a top-songs file; TopSongsParser.parser
     * returns null when this gives null.
     */
    public static String getTopSongsFilePath(String providerName) {
        if(providerName.equals(Providers.CLICKGRATIS_LETRAS)){
            return Providers.TOP_SONGS_CLICK_GRATIS_LETRA_PATH;
        }else if(providerName.equals(Providers.VAGALUME_LETRAS)){
            return Providers.TOP_SONGS_VAGALUME_PATH;
        }
        return null;
    }



}
