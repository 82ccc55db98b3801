// Stand-in for the lyrics sites the app reads (Vagalume, ClickGratis, LetrasMus, LetrasCom,
// LetrasComBr, LyricsMode, MetroLyrics, MusicaCom, QueDeLetras): a small HTTP server on this
// machine that makes every page from stubs/sites/catalog.txt, in the HTML shape the app's scraper
// for that site reads (activity/result/*ResultSource.java).
package stubs.sites;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app, with the system property letras.sites set to {@link #address()}, asks a site's page
 * https://HOST/PATH?QUERY as ADDRESS/HOST/PATH?QUERY. The last two words of PATH?QUERY (".html"
 * dropped) name the song: artist-slug and song-slug of the catalog, e.g.
 * /www.vagalume.com.br/clara-ventura/janela-aberta.html or
 * /www.musica.com/letras.asp?letra=clara-ventura/janela-aberta. Vagalume and ClickGratis also have
 * artist pages listing the songs: /www.vagalume.com.br/clara-ventura/ and
 * /www.clickgratis.com.br/letras-de-musicas/clara-ventura/. Anything else is 404.
 */
public class SitesServer {

	/** Artist slug to {name, slug, songs}, the songs being song slug to {title, text}. */
	private final Map<String, Object[]> artists = new LinkedHashMap<String, Object[]>();
	private final HttpServer server;

	public SitesServer(Path catalog, int port) throws IOException {
		Map<String, String[]> songs = null;
		String[] song = null;
		for (String line : Files.readAllLines(catalog, StandardCharsets.UTF_8)) {
			if (line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("@artist ") || line.startsWith("@song ")) {
				String[] nameSlug = line.substring(line.indexOf(' ') + 1).split("\\|");
				if (line.startsWith("@artist ")) {
					songs = new LinkedHashMap<String, String[]>();
					artists.put(nameSlug[1].trim(), new Object[] { nameSlug[0].trim(), nameSlug[1].trim(), songs });
					song = null;
				} else {
					song = new String[] { nameSlug[0].trim(), "" };
					songs.put(nameSlug[1].trim(), song);
				}
			} else if (song != null) {
				song[1] += line + "\n";
			}
		}
		// The server listens only on the loopback address and speaks plain HTTP on the given port,
		// or a free one when the port is 0, whereas the sites it stands for are public HTTPS
		// hosts.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String target = exchange.getRequestURI().toString().substring(1);
		int slash = target.indexOf('/');
		String host = slash < 0 ? target : target.substring(0, slash);
		String site = host.replaceFirst("^(www|m)\\.", "");
		List<String> words = new ArrayList<String>();
		for (String word : target.substring(host.length()).replace(".html", "").split("[/?=&]")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		int n = words.size();
		Object[] artist = n > 0 ? artists.get(words.get(n - 1)) : null;
		Object[] songArtist = n > 1 ? artists.get(words.get(n - 2)) : null;
		@SuppressWarnings("unchecked")
		String[] song = songArtist != null ? ((Map<String, String[]>) songArtist[2]).get(words.get(n - 1)) : null;
		String page = null;
		if (song != null) {
			page = songPage(site, (String) songArtist[0], song[0], song[1]);
		} else if (artist != null) {
			page = artistPage(site, artist);
		}
		Charset charset = site.equals("musica.com") || site.equals("quedeletras.com") || site.equals("letras.com.br")
				? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
		// Each page is a bare skeleton holding only the title, artist, lyric or link elements
		// built below, without the menus, ads, scripts and other markup that the real sites' pages
		// carry.
		byte[] body = (page != null ? "<!DOCTYPE html><html><head><meta charset=\"" + charset.name() + "\"></head><body>"
				+ page + "</body></html>" : "Not found").getBytes(charset);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=" + charset.name());
		exchange.sendResponseHeaders(page != null ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String artistPage(String site, Object[] artist) {
		@SuppressWarnings("unchecked")
		Map<String, String[]> songs = (Map<String, String[]>) artist[2];
		StringBuilder links = new StringBuilder();
		for (Map.Entry<String, String[]> song : songs.entrySet()) {
			String href = "/" + artist[1] + "/" + song.getKey() + ".html";
			links.append(site.equals("vagalume.com.br")
					? "<li><a class=\"nameMusic\" href=\"" + href + "\">" + esc(song.getValue()[0]) + "</a></li>"
					: "<div class=\"column\"><a href=\"/letras-de-musicas" + href + "\">" + esc(song.getValue()[0]) + "</a></div>");
		}
		switch (site) {
		case "vagalume.com.br":
			return "<h1>" + esc((String) artist[0]) + "</h1><ol id=\"alfabetMusicList\">" + links + "</ol>";
		case "clickgratis.com.br":
			return "<h1>" + esc((String) artist[0]) + "</h1><div class=\"row small-up-1 large-up-2 channel-list\">" + links + "</div>";
		default:
			return null;
		}
	}

	private static String songPage(String site, String artist, String title, String text) {
		String a = esc(artist), t = esc(title);
		// Lines one after another, and verses (split at blank lines) as paragraphs.
		String lines = esc(text.trim()).replace("\n", "<br>\n");
		String verses = "<p>" + esc(text.trim()).replaceAll("\n\\s*\n", "</p><p>").replace("\n", "<br>\n") + "</p>";
		switch (site) {
		case "vagalume.com.br":
			return "<div id=\"lyricContent\"><h1>" + t + "</h1><h2>" + a + "</h2></div><div id=\"lyrics\">" + lines + "</div>";
		case "clickgratis.com.br":
			return "<ul class=\"breadcrumbs\"><li><a href=\"/letras-de-musicas/\">Letras</a></li><li><a href=\"#\">" + a
					+ "</a></li><li><span>" + t + "</span></li></ul><div class=\"cg_letter\">" + verses + "</div>";
		case "letras.mus.br":
			return "<h1 class=\"head-title\">" + t + "</h1><h2 class=\"head-subtitle\"><span>" + a
					+ "</span></h2><div class=\"lyric-original\">" + verses + "</div>";
		case "letras.com":
			return "<div class=\"lyric-title\"><h1>" + a + "</h1><h2><a href=\"#\">" + t + "</a></h2></div><div class=\"lyric-cnt\">"
					+ verses + "</div>";
		case "letras.com.br":
			return "<h1 class=\"title\">" + t + "</h1><h2 class=\"subtitle\">" + a + "</h2><div class=\"lyrics-section\">" + verses
					+ "</div>";
		case "lyricsmode.com":
			return "<div class=\"article_info\"><h1><span>" + a + "</span> <span>-</span> " + t + " lyrics</h1></div><p id=\"lyrics_text\">"
					+ lines + "</p>";
		case "metrolyrics.com":
			return "<div class=\"banner-heading\"><h1>" + a + " - " + t + " Lyrics</h1><h2><a href=\"#\">" + a
					+ "</a></h2></div><div id=\"lyrics-body-text\">" + verses.replace("<p>", "<p class=\"verse\">") + "</div>";
		case "musica.com":
			StringBuilder menu = new StringBuilder();
			for (String section : new String[] { "Inicio", "Letras", "Acordes", "Videos", "Top", "Artistas" }) {
				menu.append("<td bgcolor=\"#F6F6F6\"><a href=\"#\">").append(section).append("</a></td>");
			}
			return "<table><tr>" + menu + "</tr><tr><td bgcolor=\"#F6F6F6\" style=\"font-size:14px\">" + a
					+ ":</td></tr><tr><td><b style=\"font-size:14px\">LETRA " + t
					+ "</b></td></tr><tr><td><div style=\"line-height:20px;font-size:14px;font-family:arial,tahoma,verdana\">" + lines
					+ "</div></td></tr></table>";
		case "quedeletras.com":
			return "<h2>" + a + "</h2><b>" + t + "</b><div style=\"float:right;width:70%;display:inline;margin:0;padding:0;\">" + lines
					+ "</div>";
		default:
			return null;
		}
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * java stubs/sites/java/stubs/sites/SitesServer.java [port] [catalog]
	 */
	public static void main(String[] args) throws IOException {
		SitesServer sites = new SitesServer(Paths.get(args.length > 1 ? args[1] : "stubs/sites/catalog.txt"),
				args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Lyrics sites stand-in at " + sites.address() + " (run the app with -Dletras.sites="
				+ sites.address() + ")");
	}
}
