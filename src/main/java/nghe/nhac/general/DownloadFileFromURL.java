package nghe.nhac.general;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP downloads, for background threads. The body is read in full before the file is
 * written, so a non-2xx answer or a broken transfer leaves no file; callers check that it exists.
 */
public class DownloadFileFromURL {
    /**
     * An empty name takes the URL's last path segment, e.g. http://h/sounds/tudo/3.mp3 -> 3.mp3.
     */
    public static void downloadFile(String sUrl, String dir, String name) throws IOException {
        if (name.equals("")) {
            String p = new URL(sUrl).getPath();
            name = p.substring(p.lastIndexOf('/') + 1);
        }
        save(sUrl, new File(dir, name));
    }

    /**
     * Saves the page's text byte for byte.
     */
    public static void downloadFileDataBlog(String sUrl, String dir, String name) {
        save(sUrl, new File(dir, name));
    }

    static void save(String sUrl, File f) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(sUrl).openConnection();
            int code = c.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " " + sUrl);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) bo.write(b, 0, n);
            in.close();
            FileOutputStream out = new FileOutputStream(f);
            out.write(bo.toByteArray());
            out.close();
        } catch (IOException ignored) {
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
