/*
 * Checks the profile editor end to end against the server. It covers loading a profile opened from
 * the main screen's portrait, editing the signature and introduction through LWNSignatureActivity,
 * and picking and uploading a portrait through PhotoSelectorActivity. It also covers an expired
 * login. Each screen is built with Robolectric from the intent or result the previous screen
 * produced. The main looper runs until worker-thread replies show up in views or toasts. loaded
 * blocks until the name field is filled, and Pictures supplies the one row that the selector's
 * MediaStore query sees.
 */
package com.ralnevio.lwnlawyerclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnevio.lwnlawyerclient.Activity.LWNEditProfileActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNLoginActivity;
import com.ralnevio.lwnlawyerclient.Activity.LWNSignatureActivity;
import com.ralnevio.lwnlawyerclient.Activity.MainActivity;
import com.ralnevio.lwnlawyerclient.Lib.photoselector.ui.PhotoSelectorActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Job 13: edit profile: load, signature and introduction, portrait picked and uploaded. */
public class EditProfileTest extends AppTest {
    /**
     * Must match the introduction the server is seeded with, because the load test compares the
     * view against it.
     */
    private static final String INTRO = "执业八年，主办婚姻家庭与房产继承案件三百余件，擅长调解与诉讼。";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void portraitOpensProfileWhichLoadsAndSavesSignature() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainhead_portrait).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(300, started.requestCode);
        // Built from the intent that main actually sent, so any extras main adds reach the profile
        // screen.
        ActivityController<LWNEditProfileActivity> controller =
                Robolectric.buildActivity(LWNEditProfileActivity.class, started.intent).setup();
        LWNEditProfileActivity profile = loaded(controller.get());
        assertEquals("用心解答每一个问题", text(profile, R.id.signature_textview));
        assertEquals(INTRO, text(profile, R.id.intro_textview));

        profile.findViewById(R.id.line_signature).performClick();
        // Opened from the intent the profile started, so the editor's field is prefilled from the
        // extras the profile passed.
        LWNSignatureActivity signature = Robolectric.buildActivity(LWNSignatureActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        EditText input = (EditText) signature.findViewById(R.id.editt_content_data);
        assertEquals("用心解答每一个问题", input.getText().toString());
        input.setText("专业 高效");
        signature.findViewById(R.id.save_buttonView).performClick();
        waitFor(signature::isFinishing);
        assertEquals("签名保存成功", toastText());

        // Moves the profile through pause and resume, as on return from the editor, before waiting
        // for the new signature to appear.
        controller.pause().resume();
        waitFor(() -> "专业 高效".equals(text(profile, R.id.signature_textview)));
    }

    @Test
    public void introEditorRefusesUnchangedEmptyAndBlankText() throws Exception {
        JSONObject reply = login();
        LWNEditProfileActivity profile = loaded(Robolectric.buildActivity(LWNEditProfileActivity.class).setup().get());
        profile.findViewById(R.id.line_intro).performClick();
        LWNSignatureActivity intro = Robolectric.buildActivity(LWNSignatureActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        EditText input = (EditText) intro.findViewById(R.id.editt_content_data);
        View save = intro.findViewById(R.id.save_buttonView);

        // The first two toasts are checked at once, so they appear without a round trip. The third
        // needs waitFor because the spaces reach the server, which refuses them.
        save.performClick();
        assertEquals("您没有做任何更改哦", toastText());
        input.setText("");
        save.performClick();
        assertEquals("请先输入内容！", toastText());
        input.setText("   ");
        save.performClick();
        waitFor(() -> "个人简介不能为空".equals(toastText()));
        assertFalse(intro.isFinishing());

        input.setText("专注家事纠纷");
        save.performClick();
        waitFor(intro::isFinishing);
        // Reads the introduction back from the server to prove it was stored and not just shown.
        String query = "lawyinfo?uid=1001&token=" + reply.getString("token");
        assertEquals("专注家事纠纷", get(query).getJSONObject("data").getString("intro"));
    }

    @Test
    public void unreadableSaveReplyClosesDialogWithFailureText() throws Exception {
        login();
        // Makes the server answer the save with text that is not JSON.
        backend.answerRaw("updatelawyintro", "not json");
        // Built directly from the extras index 2 and empty content rather than from the profile,
        // so only the editor's save path runs.
        LWNSignatureActivity intro = Robolectric.buildActivity(LWNSignatureActivity.class, new Intent()
                .putExtra("index", 2).putExtra("content", "")).setup().get();
        ((EditText) intro.findViewById(R.id.editt_content_data)).setText("专注家事纠纷");
        intro.findViewById(R.id.save_buttonView).performClick();
        waitFor(() -> "保存失败".equals(toastText()));
        // The progress dialog must be dismissed even when the reply cannot be parsed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pickedPortraitIsUploaded() throws Exception {
        JSONObject reply = login();
        // Fetches a picture the server already serves, so the bytes are a real image that can be
        // compared after the upload.
        byte[] picture = bytes(backend.baseUrl() + "photo/ask-101-a.png");
        File file = folder.newFile("picked");
        Files.write(file.toPath(), picture);

        LWNEditProfileActivity profile = loaded(Robolectric.buildActivity(LWNEditProfileActivity.class).setup().get());
        profile.findViewById(R.id.line_pic).performClick();
        IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // Registered after the profile's click but before the selector is built, so the selector's
        // query finds the file. path is set on the provider instance that setupContentProvider
        // returns.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY).path = file.getPath();
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, started.intent).setup().get();
        GridView grid = (GridView) selector.findViewById(R.id.photoselector_grid);
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping the only cell finishes the selector with result 50. The test then hands that
        // result to the profile itself, because separately built activities do not pass results to
        // each other.
        grid.performItemClick(null, 0, 0);
        assertTrue(selector.isFinishing());
        assertEquals(50, shadowOf(selector).getResultCode());

        shadowOf(profile).receiveResult(started.intent, 50, shadowOf(selector).getResultIntent());
        waitFor(() -> "头像修改成功".equals(toastText()));
        String head = get("lawyinfo?uid=1001&token=" + reply.getString("token")).getJSONObject("data").getString("head_src");
        // Downloads from the head_src the server now reports and compares the bytes, proving the
        // upload carried the exact picture.
        assertArrayEquals(picture, bytes(head));
    }

    @Test
    public void emptySelectorCancelAndMissingPhotoChangeNothing() throws Exception {
        login();
        LWNEditProfileActivity profile = loaded(Robolectric.buildActivity(LWNEditProfileActivity.class).setup().get());
        profile.findViewById(R.id.line_pic).performClick();
        IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, started.intent).setup().get();
        // With no Pictures provider registered, the selector finds no images and shows the empty
        // view instead of the grid.
        assertEquals(View.VISIBLE, selector.findViewById(R.id.photoselector_empty).getVisibility());
        assertEquals(View.GONE, selector.findViewById(R.id.photoselector_grid).getVisibility());

        selector.findViewById(R.id.photoselector_back).performClick();
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
        // Clears earlier toasts so that the count below covers only what the cancelled result
        // causes.
        ShadowToast.reset();
        shadowOf(profile).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(0, ShadowToast.shownToastCount());

        // Result 50 with no data intent must give the failure toast rather than start an upload.
        shadowOf(profile).receiveResult(started.intent, 50, null);
        assertEquals("保存失败，请重新拍照更换", toastText());
    }

    @Test
    public void expiredLoginClosesProfileAndMainGoesToLogin() throws Exception {
        JSONObject reply = login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        get("lawylogout?uid=1001&token=" + reply.getString("token"));
        main.findViewById(R.id.mainhead_portrait).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        LWNEditProfileActivity profile = Robolectric.buildActivity(LWNEditProfileActivity.class, started.intent).setup().get();
        // The load is refused as expired, so the profile finishes itself with result 300.
        waitFor(profile::isFinishing);
        assertEquals(300, shadowOf(profile).getResultCode());
        assertEquals("登录已过期，请重新登录", toastText());

        ShadowToast.reset();
        // Delivering 300 to main must repeat the expiry toast, open the login screen and clear the
        // saved token.
        shadowOf(main).receiveResult(started.intent, 300, null);
        assertEquals("登录已过期，请重新登录", toastText());
        waitFor(main::isFinishing);
        assertEquals(LWNLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(main.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("token", null));
    }

    /**
     * Waits for the name field to show the seeded lawyer's name, the sign that the profile reply
     * has been applied.
     */
    private static LWNEditProfileActivity loaded(LWNEditProfileActivity profile) throws Exception {
        waitFor(() -> "张明远".equals(text(profile, R.id.real_name)));
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** MediaStore's stand-in: one picture, at path. */
    public static class Pictures extends ContentProvider {
        /**
         * Package-private so the test can set it on the registered instance; it is null until
         * then.
         */
        String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns one row only for the external images URI. Any other URI gets an empty cursor
         * with the same DATA column, so a caller sees no rows rather than null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type and write operations do nothing: they return a null type, insert nothing
            // and report zero rows changed.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
