/*
 * Loads a provider's top-songs list from an asset file and turns each line into a TopSong. parser
 * gets the path from Providers.getTopSongsFilePath, reads the lines through
 * ParserUtil.parserFromAssetFile using the stored Activity, and hands them to getSongsFromParser.
 * A provider without a file, or a null line list, gives null rather than an empty list.
 */
package brasil.leonardo.letras.library.parser;

import android.app.Activity;

import brasil.leonardo.letras.library.entity.Providers;
import brasil.leonardo.letras.library.entity.TopSong;
import brasil.leonardo.letras.library.util.ParserUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TopSongsParser {

    private String TOP_SONGS_VAGALUME_PATH = "top/topsongs-vagalume.txt";
    private String TOP_SONGS_CLICK_GRATIS_LETRA_PATH = "top/topsongs-clickgratis.txt";

    private Activity activity;

    public TopSongsParser(Activity main) {
        this.activity = main;
    }

    public List<TopSong> parser(String providerName) throws IOException {
        String topSongsFilePath = Providers.getTopSongsFilePath
                (providerName);
        if (topSongsFilePath != null) {
            List<String> stringList = ParserUtil.
                    parserFromAssetFile(activity, topSongsFilePath);
            if (stringList != null) {
                return getSongsFromParser(stringList, providerName);
            }
        }
        return null;
    }


    /**
     * Each line must read "artist - title|partialUrl". The first " - " splits artist from title,
     * and the limit of 2 keeps any later dashes in the title; text after a second '|' is dropped,
     * and positions count up from 1 in list order. For example, "A - B - C|x/y" gives artist "A",
     * title "B - C" and partial URL "x/y". A line without '|' or without " - " throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<TopSong> getSongsFromParser(List<String> list, String providerName) {
        List<TopSong> newList = new ArrayList<>();
        int counter = 1;
        for (String line : list) {
                String[] splitString = line.split("\\|");
                String artistAndSong = splitString[0];
                String[] split = artistAndSong.split(" - ", 2);
                newList.add(new TopSong(counter,
                        split[0].trim(),
                        split[1].trim(),
                        splitString[1].trim(),
                        providerName));
                counter++;
        }
        return newList;
    }
}
