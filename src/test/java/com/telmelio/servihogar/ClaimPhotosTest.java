/*
 * Drives claim 101's photo and attachment features against the test server and a faked device.
 * Gallery answers media-store queries with files that picture writes, and picture also tells
 * Robolectric the bitmap size for each Uri. choose taps the camera icon and returns the intent the
 * app starts for a result, which each test then answers itself. Uploads are found among the
 * server's photoclaim records and measured by jpegSize, while attachments opened through
 * attachmentsOf101 are checked against the bytes the server stores. nav is set only by
 * openClaim101, so every helper that reads it needs that call first.
 */
package com.telmelio.servihogar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.ListView;

import com.github.chrisbanes.photoview.PhotoView;
import com.telmelio.servihogar.fragments.AttachmentClaimFragment;
import com.telmelio.servihogar.fragments.ClaimDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A claim's photos and attachments, from the route list's claim 101. The device's part:
 * the gallery's media store, the camera app and the pictures they hand back. Under Robolectric
 * MediaStore.Images.Media.getBitmap decodes nothing: it gives a blank bitmap of the size the test
 * states for the Uri.
 */
public class ClaimPhotosTest extends AppTestCase {

    /**
     * The current test's navigation activity, assigned in openClaim101 and read by choose and by
     * the checks on started activities.
     */
    private NavigationActivity nav;

    /** The gallery's media store: content://media/external/images/media/N is the picture N.png. */
    public static class Gallery extends ContentProvider {
        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    uri.getLastPathSegment() + ".png");
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // Ignores the projection, selection and sort order it is given and returns one row
            // whose DATA column holds that file's absolute path.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {file(uri).getAbsolutePath()});
            return c;
        }

        /**
         * Returning true lets setupContentProvider finish; the write operations below change
         * nothing and report no row.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** FileProvider keeps each authority's roots for the process; each test has its own files dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // sCache is static, so get(null) reads it; emptying it makes getUriForFile build each
        // authority's roots again from this test's directories rather than an earlier test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private ClaimDetailsFragment openClaim101() throws Exception {
        // Sets nav, which choose and the started-activity checks need.
        nav = loginAsTechnician();
        return openClaim(nav, 101);
    }

    /** Writes a picture of that size to file and tells Robolectric's decoder its size at uri. */
    private static void picture(File file, Uri uri, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels stay blank because only the dimensions matter to these tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The hint is keyed by Uri, so a file read through a file Uri needs the hint under that
        // Uri, as the camera test passes it.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, width, height);
    }

    private List<Map<String, Object>> uploadsTo101() {
        List<Map<String, Object>> photos = new ArrayList<>();
        for (Map<String, Object> p : server.records("mtic.crm.photoclaim")) {
            // Integer.valueOf(101).equals matches only an Integer claim_id of 101 and tolerates a
            // missing key; the name filter leaves out stored photos under other names, such as
            // cabina.jpg.
            if (Integer.valueOf(101).equals(p.get("claim_id")) && "imagen.jpg".equals(p.get("nombre"))) {
                photos.add(p);
            }
        }
        // Keeps the order server.records returns, which the gallery test uses to tell the first
        // upload from the second.
        return photos;
    }

    /** The size of an uploaded photo, which must be a JPEG, as "WxH". */
    private static String jpegSize(Map<String, Object> photo) {
        byte[] jpeg = Base64.decode((String) photo.get("imagen"), Base64.DEFAULT);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so a PNG upload fails here before its size
        // is read.
        assertEquals("JPEG", (byte) 0xFF, jpeg[0]);
        assertEquals("JPEG", (byte) 0xD8, jpeg[1]);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds only: decodeByteArray fills outWidth and outHeight, so a 702 by 936 upload gives
        // "702x936".
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, o);
        return o.outWidth + "x" + o.outHeight;
    }

    /** Taps the camera icon and picks an entry of the dialog: 0 camera, 1 gallery. */
    private Intent choose(ClaimDetailsFragment claim, int item) {
        // The icon opens a chooser dialog, and the chosen entry starts an activity for a result;
        // its intent is returned so the test can answer it.
        claim.getView().findViewById(R.id.claim_camara_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(nav).getNextStartedActivityForResult().intent;
    }

    @Test
    public void galleryUploadsSeveralPhotos() throws Exception {
        // Must run before the app queries the media store, so that Gallery answers for
        // MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Uri first = Uri.parse("content://media/external/images/media/1");
        Uri second = Uri.parse("content://media/external/images/media/2");
        // Picture 1 is 720 by 960 and picture 2 is 300 by 200; both must exist before the result
        // is delivered.
        picture(Gallery.file(first), first, 720, 960);
        picture(Gallery.file(second), second, 300, 200);
        ClaimDetailsFragment claim = openClaim101();

        // Entry 1 is the gallery, which the app starts as a pick intent.
        Intent pick = choose(claim, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A multiple selection comes back as ClipData with no data Uri; the label is empty, the
        // first item is picture 1 and the second is picture 2.
        ClipData chosen = ClipData.newRawUri("", first);
        chosen.addItem(new ClipData.Item(second));
        Intent result = new Intent();
        result.setClipData(chosen);
        shadowOf(nav).receiveResult(pick, Activity.RESULT_OK, result);

        // The app handles the pictures 0.5 s and 3.5 s after the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Each wait reads the server's records, so the first upload must land before the clock
        // moves the further 3 s to the second.
        waitUntil(() -> uploadsTo101().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitUntil(() -> uploadsTo101().size() == 2);
        waitUntil(() -> "Foto subida correctamente".equals(ShadowToast.getTextOfLatestToast()));
        // 720x960 is uploaded as 702x936, both sides scaled by 0.975, while 300x200 arrives
        // unchanged.
        assertEquals("702x936", jpegSize(uploadsTo101().get(0)));
        assertEquals("300x200", jpegSize(uploadsTo101().get(1)));
        assertEquals("Imagen desde app.", uploadsTo101().get(0).get("descripcion"));
        afterTasks();
    }

    @Test
    public void cameraUploadsThePictureTaken() throws Exception {
        // No camera app is installed under Robolectric; registering this activity with an
        // IMAGE_CAPTURE filter in the default category gives the app one to start.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        ClaimDetailsFragment claim = openClaim101();
        // Needs nav's package manager, so it comes after openClaim101.
        shadowOf(nav.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(nav.getPackageManager()).addIntentFilterForActivity(camera, capture);

        Intent take = choose(claim, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The app creates exactly one file under files/servihogar before starting the camera, and
        // passes that file's FileProvider Uri as EXTRA_OUTPUT.
        File[] made = new File(nav.getFilesDir(), "servihogar").listFiles();
        assertEquals(1, made.length);
        Uri output = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(FileProvider.getUriForFile(nav, "com.telmelio.servihogar.fileprovider", made[0]), output);
        // The camera app writes its picture into the file behind that Uri.
        picture(made[0], Uri.fromFile(made[0]), 1404, 1872);
        // The camera returns no data intent, so the app has to read the picture from the file it
        // named.
        shadowOf(nav).receiveResult(take, Activity.RESULT_OK, null);

        waitUntil(() -> uploadsTo101().size() == 1);
        waitUntil(() -> "Foto subida correctamente".equals(ShadowToast.getTextOfLatestToast()));
        // 1404x1872 is halved to 702x936, the same size as the first gallery upload.
        assertEquals("702x936", jpegSize(uploadsTo101().get(0)));
        afterTasks();
    }

    @Test
    public void longPressListsPhotosAndOpensOne() throws Exception {
        ClaimDetailsFragment claim = openClaim101();
        // A long press lists the claim's stored photos instead of opening the chooser.
        claim.getView().findViewById(R.id.claim_camara_icon).performLongClick();
        ListView list = shown(nav, AbstractActivity_SRVH.PhotoClaimFragment.class).getView().findViewById(R.id.photoclaim_lines);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(textOf(list.getAdapter().getView(1, null, list)).contains("cabina.jpg"));

        // Position and id are both 1; the click starts the photo detail activity, which launch
        // then runs.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = nextStarted(nav);
        ActPhotoDetail detail = launch(open);
        PhotoView photo = detail.findViewById(R.id.photo);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Record 602's stored image, once decoded, sets the expected width and height of the
        // bitmap on screen.
        byte[] stored = Base64.decode((String) server.record("mtic.crm.photoclaim", 602).get("imagen"), Base64.DEFAULT);
        Bitmap expected = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(expected.getWidth() + "x" + expected.getHeight(), shown.getWidth() + "x" + shown.getHeight());
    }

    /** Claim 101's attachment list, opened with the attachment icon. */
    private ListView attachmentsOf101() throws Exception {
        // Calls openClaim101, so nav is set for the callers.
        openClaim101().getView().findViewById(R.id.claim_attachment_icon).performClick();
        ListView list = shown(nav, AttachmentClaimFragment.class).getView().findViewById(R.id.attachmentclaim_lines);
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void attachmentIconListsAttachmentsAndOpensOne() throws Exception {
        ListView list = attachmentsOf101();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("contrato_mantenimiento.pdf", textOf(list.getAdapter().getView(1, null, list)));

        // The click downloads the attachment, writes it under files/servihogar by its name and
        // starts a viewer with the PDF type and a FileProvider Uri.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent view = nextStarted(nav);
        File written = new File(nav.getFilesDir(), "servihogar/contrato_mantenimiento.pdf");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(FileProvider.getUriForFile(nav, "com.telmelio.servihogar.fileprovider", written), view.getData());
        byte[] stored = Base64.decode((String) server.record("ir.attachment", 702).get("datas"), Base64.DEFAULT);
        // The written file must hold exactly the decoded base64 datas of record 702.
        assertTrue(Arrays.equals(stored, Files.readAllBytes(written.toPath())));
    }

    @Test
    public void attachmentNamedOutsideItsFolderIsNotWritten() throws Exception {
        // A new attachment on claim 101 whose name climbs one folder up; its datas is a short
        // base64 payload.
        Map<String, Object> escaping = new HashMap<>();
        escaping.put("res_model", "crm.claim");
        escaping.put("res_id", 101);
        escaping.put("name", "../escape.txt");
        escaping.put("datas_fname", "../escape.txt");
        escaping.put("datas", "aG9sYQ==");
        server.create("ir.attachment", escaping);
        ListView list = attachmentsOf101();
        // The two existing attachments come first, so the new one is row 2.
        assertEquals("../escape.txt", textOf(list.getAdapter().getView(2, null, list)));

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        waitUntil(() -> "Problemas descargando el fichero, o No existe aplicacion para mostrarlo"
                .equals(ShadowToast.getTextOfLatestToast()));
        // escape.txt would land in the files dir, one level above servihogar; the click must leave
        // nothing there, start no viewer and only show the download-problem toast.
        assertFalse(new File(nav.getFilesDir(), "escape.txt").exists());
        assertNull(shadowOf(nav).getNextStartedActivity());
    }

    @Test
    public void attachmentThatCannotBeFetchedShowsTheProblem() throws Exception {
        ListView list = attachmentsOf101();
        // The list loads first, so stopping the server now makes only the download on click fail.
        server.stop();

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        waitUntil(() -> "Problemas descargando el fichero, o No existe aplicacion para mostrarlo"
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(nav).getNextStartedActivity());
    }
}
