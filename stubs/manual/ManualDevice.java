// The manual viewer's start, and a stand-in for the tool that packs a game's manual. Run under
// Robolectric, Android's host here:
//   mvn -q test -Dtest=ManualDevice -Dsurefire.failIfNoSpecifiedTests=false -Dpages=<folder>
// It packs the folder's files into the archive where ManualPathHelper looks, starts ManualActivity
// as Android does, and prints what the viewer shows: the page, or the dialog's message.
package manual;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

import com.content.path.ManualPathHelper;
import com.draratro.android.psone.ManualActivity;
import com.playstation.NPEF00212_00.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ManualDevice {
    // The manual archive of this app, its folder made.
    public static File archive() {
        Context app = RuntimeEnvironment.getApplication();
        String path = ManualPathHelper.getManualPath(app.getString(R.string.content_url), app.getPackageName());
        new File(path).mkdirs();
        return new File(ManualPathHelper.getZipPath(path));
    }

    // Packs each page as the entry "manual/<name>", its characters rotated so that loadPage's
    // rotation gives them back.
    public static void pack(Map<String, String> pages) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive()))) {
            for (Map.Entry<String, String> page : pages.entrySet()) {
                zip.putNextEntry(new ZipEntry("manual/" + page.getKey()));
                byte[] text = page.getValue().getBytes(StandardCharsets.US_ASCII);
                for (int i = 0; i < text.length; i++) {
                    text[i] = (byte) (((text[i] << 4) | (text[i] >> 3)) & 0x7f);
                }
                zip.write(text);
            }
        }
    }

    @Test
    public void start() throws IOException {
        String folder = System.getProperty("pages");
        if (folder != null) {
            Map<String, String> pages = new TreeMap<>();
            for (File file : new File(folder).listFiles()) {
                pages.put(file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII));
            }
            pack(pages);
        }
        ManualActivity activity = Robolectric.buildActivity(ManualActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        } else {
            WebView view = activity.findViewById(R.id.manualView);
            System.out.println(shadowOf(view).getLastLoadDataWithBaseURL().data);
        }
    }
}
