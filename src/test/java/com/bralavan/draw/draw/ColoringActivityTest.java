/*
 * Drives the colouring screen against the test backend's line-art pages. `open` builds the screen
 * for a member or non-member and waits for the page list. Points on a page are given as fractions
 * of its size (`WALL`, `SUN`, `SKY`, `EDGE`) and are scaled to the board's bitmap or the fill
 * view's bitmap by `board`, `filled` and `pixel`. `choose` picks a page, `fillAt` flood-fills a
 * region in a palette colour, and `dye` reads a page's saved draft from `dye-list`. The tests
 * cover paging, drafts, saving and downloading, permissions, brushes, undo, clearing, the
 * non-member's locks, refused uploads and leaving.
 */
package com.bralavan.draw.draw;

import static backend.Calls.click;
import static backend.Calls.near;
import static backend.Calls.shown;
import static backend.Calls.started;
import static backend.Calls.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavan.draw.R;
import com.bralavan.draw.config.config;
import com.bralavan.draw.widget.WhiteboardView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import backend.Calls;

/**
 * The colouring pages as the home screen's coloring_btn opens them for a member (Calls.member). The backend's pages
 * are line art with closed black outlines: on odd pages the house's wall is at WALL, its left outline at EDGE, the sun
 * at SUN, the sky at SKY (fractions of the page); even pages are mirrored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColoringActivityTest {
    /**
     * Fractions of a 480 × 360 page, so `WALL` at (140, 240) maps to (0.29, 0.67) of any board; on
     * mirrored even pages x becomes 1 − x.
     */
    static final float[] WALL = {140 / 480f, 240 / 360f}, SUN = {380 / 480f, 90 / 360f}, SKY = {240 / 480f, 40 / 360f},
            EDGE = {60 / 480f, 240 / 360f};
    /**
     * The colours the palette paints at the indexes the tests use: 10 green, 15 blue, 2 red.
     */
    static final int GREEN = 0xFF57D12E, BLUE = 0xFF0073FC, RED = 0xFFFF004C;
    /**
     * Compared as a string with the class name that `started` reports.
     */
    private static final String MEMBER_PAY = "com.bralavan.draw.pay.MemberPayActivity";

    private ActivityController<ColoringActivity> controller;
    private ColoringActivity screen;
    private WhiteboardView board;
    private ColourImageView fill;
    private String token;

    private void open(String phone, boolean member) throws Exception {
        token = Calls.member(phone, member);
        controller = Robolectric.buildActivity(ColoringActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColoringActivity.class)).setup();
        screen = controller.get();
        board = screen.findViewById(R.id.white_view);
        fill = screen.findViewById(R.id.coloring_image);
        // the board gets its white background 100 ms after the first onResume; the page list comes from dye-list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The list is ready only when its popup shows.
        Calls.waitFor(() -> shown(screen, R.id.list_popup));
    }

    private void tapChild(int listId, int index) {
        ((ViewGroup) screen.findViewById(listId)).getChildAt(index).performClick();
        // Idling runs the work the tap posts, so the next step sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int board(float[] at) {
        // Truncates the scaled point, so on a 480-pixel-wide board `WALL` reads column 140.
        return board.getBitmap().getPixel((int) (at[0] * board.getWidth()), (int) (at[1] * board.getHeight()));
    }

    /** Chooses a page of the list and waits until the board shows the colour at a point of the page. */
    private void choose(int index, float[] at, int colour) {
        tapChild(R.id.coloring_list, index);
        assertFalse(shown(screen, R.id.list_popup));
        Calls.waitFor(() -> near(colour, board(at)));
    }

    /** Picks a colour of the list (the colour tab shows at the start) and fills the region at a point of the page. */
    private void fillAt(int colourIndex, float[] at) {
        tapChild(R.id.colorList, colourIndex);
        // Fill mode has to be switched on once, and its view needs a width before fractions can be
        // turned into pixels.
        if (!shown(screen, R.id.coloring_image)) {
            click(screen, R.id.coloring_btn);
            Calls.waitFor(() -> fill.getWidth() > 0);
        }
        // A swipe that starts and ends on the same point is a tap there, which fills the closed
        // region around it.
        swipe(fill, at[0] * fill.getWidth(), at[1] * fill.getHeight(), at[0] * fill.getWidth(), at[1] * fill.getHeight());
    }

    private int filled(float[] at) {
        // Reads the fill view's own bitmap, not the board, so fills can be checked before they go
        // back to the board.
        return pixel(((BitmapDrawable) fill.getDrawable()).getBitmap(), at);
    }

    private static int pixel(Bitmap b, float[] at) {
        return b.getPixel((int) (at[0] * b.getWidth()), (int) (at[1] * b.getHeight()));
    }

    private JSONObject dye(int id) throws Exception {
        // Six pages per list page: id 2 is page 1, index 1, and id 7 is page 2, index 0.
        int page = (id - 1) / 6 + 1;
        return Calls.post(token, "dye-list", new JSONObject().put("page", page)).getJSONObject("data")
                .getJSONArray("dyes").getJSONObject((id - 1) % 6);
    }

    @Test
    public void thePagesComeSixAtATimeWithTheUsersDraftInPlaceOfTheLineArt() throws Exception {
        String phone = "13800001501";
        // A blue draft for page 2 is saved before opening, so its thumbnail should show blue in
        // place of line art; status 0 means the save was taken.
        String before = Calls.login(phone), draft = Calls.upload(before, Calls.png(Color.BLUE));
        assertEquals(0, Calls.post(before, "save-dye", new JSONObject().put("dye_id", 2).put("image", draft))
                .getInt("status"));
        open(phone, true);
        ViewGroup list = screen.findViewById(R.id.coloring_list);
        assertEquals(6, list.getChildCount());
        // The first list page has no previous button.
        assertFalse(shown(screen, R.id.pre_btn));
        assertTrue(shown(screen, R.id.next_btn));
        // The thumbnails load asynchronously: the second must show the blue draft and the first
        // the white line art.
        Calls.waitFor(() -> list.getChildAt(1).getWidth() > 0
                && Calls.centre(list.getChildAt(1)) == Color.BLUE && near(Color.WHITE, Calls.centre(list.getChildAt(0))));
        // a page that does not come (signed out meanwhile) leaves the list on its page: the list button opens it again
        config.setToken("expired");
        click(screen, R.id.next_btn);
        config.setToken(token);
        View first = list.getChildAt(0);
        click(screen, R.id.draw_list_btn);
        // The list button rebuilds the list, so its first child becomes a new view.
        Calls.waitFor(() -> list.getChildAt(0) != first);
        assertEquals(6, list.getChildCount());

        click(screen, R.id.next_btn);
        // The second list page holds only two pages and has no next button.
        Calls.waitFor(() -> list.getChildCount() == 2);
        assertTrue(shown(screen, R.id.pre_btn));
        assertFalse(shown(screen, R.id.next_btn));
        click(screen, R.id.pre_btn);
        Calls.waitFor(() -> list.getChildCount() == 6);

        // closing the list with no page chosen chooses the first
        click(screen, R.id.hide_list_btn);
        assertFalse(shown(screen, R.id.list_popup));
        // The first page's black outline appears on the board while the wall stays white.
        Calls.waitFor(() -> near(Color.BLACK, board(EDGE)));
        assertEquals(Color.WHITE, board(WALL));
    }

    @Test
    public void aPageFilledInTwoColoursIsSavedAsADraftAndToTheAlbumAndDownloadedToTheGallery() throws Exception {
        open("13800001502", true);
        choose(0, EDGE, Color.BLACK);
        fillAt(10, WALL);
        fillAt(15, SUN);
        assertEquals(GREEN, filled(WALL));
        assertEquals(BLUE, filled(SUN));
        assertEquals(Color.WHITE, filled(SKY));

        click(screen, R.id.save_btn);
        // The saving dialog is taken right after the click, and it must be gone once the success
        // toast shows.
        Dialog saving = ShadowDialog.getLatestDialog();
        Calls.waitFor(() -> "保存成功，请到画册查看".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(saving.isShowing());
        // The newest painting in the album holds both fills and the white sky.
        Bitmap saved = Calls.newestPainting(token);
        assertTrue(near(GREEN, pixel(saved, WALL)) && near(BLUE, pixel(saved, SUN)) && near(Color.WHITE, pixel(saved, SKY)));

        // the draft comes back in the list, and the page opens on it
        Calls.waitFor(() -> {
            try {
                return !dye(1).getString("user_image").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        click(screen, R.id.draw_list_btn);
        Calls.waitFor(() -> shown(screen, R.id.list_popup));
        // Reopening page 1 puts its draft on the board, with the green wall and blue sun, not in
        // fill mode.
        choose(0, WALL, GREEN);
        assertTrue(near(BLUE, board(SUN)));
        assertFalse(shown(screen, R.id.coloring_image));

        // the download asks for the storage permission first
        ByteArrayOutputStream gallery = Calls.nextInGallery(screen);
        click(screen, R.id.download_sd_btn);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog must explain the storage request before the system asks.
        assertEquals("画画申请存储权限", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        answerPermission(ask, true);
        // The gallery receives the PNG once the permission is granted.
        byte[] png = gallery.toByteArray();
        Bitmap downloaded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertTrue(near(GREEN, pixel(downloaded, WALL)) && near(BLUE, pixel(downloaded, SUN)));
        assertEquals("保存成功，请到相册查看保存画作", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the dialog's 去授权 and answers the system's permission request. */
    private void answerPermission(Dialog ask, boolean grant) {
        ask.findViewById(R.id.sure_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request is read back from the shadow activity, and its result is delivered by
        // calling `onRequestPermissionsResult` directly.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRefusedPermissionOffersTheSettingsAndSavesNothing() throws Exception {
        open("13800001503", true);
        choose(0, EDGE, Color.BLACK);
        click(screen, R.id.download_sd_btn);
        answerPermission(ShadowDialog.getLatestDialog(), false);
        // A denial opens a second dialog that points to the settings.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        assertEquals("请开启存储权限，否则无法使用下载保存功能！", ((TextView) settings.findViewById(R.id.content)).getText().toString());
        // No toast shows, so nothing was saved.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAnotherPageKeepsTheDraftOfTheOneBeforeAndShowsTheNewPage() throws Exception {
        open("13800001504", true);
        choose(0, EDGE, Color.BLACK);
        click(screen, R.id.draw_list_btn);
        Calls.waitFor(() -> shown(screen, R.id.list_popup));
        // page 2 is mirrored
        choose(1, new float[]{1 - EDGE[0], EDGE[1]}, Color.BLACK);
        assertEquals(Color.WHITE, board(EDGE));
        // Palette index 2 fills the sky red.
        fillAt(2, SKY);
        assertEquals(RED, filled(SKY));

        // back to page 1 while colouring page 2: page 2's sky is kept as its draft, page 1 comes on the board
        click(screen, R.id.draw_list_btn);
        Calls.waitFor(() -> shown(screen, R.id.list_popup));
        choose(0, EDGE, Color.BLACK);
        assertFalse(shown(screen, R.id.coloring_image));
        assertEquals(Color.WHITE, board(SKY));
        assertEquals(Color.WHITE, board(WALL));
        // Page 2's draft is uploaded in the background; the wait ends when it holds the red sky
        // and page 1 still has no draft.
        Calls.waitFor(() -> {
            try {
                String draft = dye(2).getString("user_image");
                return !draft.isEmpty() && near(RED, pixel(Calls.picture(draft), SKY)) && dye(1).getString("user_image").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theBrushPaintsOnThePageAndUndoRedoWidthAndEraserWork() throws Exception {
        open("13800001505", true);
        choose(0, EDGE, Color.BLACK);
        // `y` is the sky's row, 40/360 of the board's height.
        int w = board.getWidth(), y = (int) (SKY[1] * board.getHeight());
        tapChild(R.id.colorList, 2);
        View touch = screen.findViewById(R.id.touch_view);
        // A red stroke from 15% to 85% of the width, across the sky.
        swipe(touch, w * 0.15f, y, w * 0.85f, y);
        assertEquals(RED, board(SKY));
        // 27 px wide at the start
        assertEquals(Color.WHITE, board.getBitmap().getPixel(w / 2, y + 20));

        click(screen, R.id.draw_pre_btn);
        assertEquals(Color.WHITE, board(SKY));
        // Undo removes only the stroke; the page's outline at x 1 remains.
        assertTrue(near(Color.BLACK, board.getBitmap().getPixel(1, y)));
        click(screen, R.id.draw_next_btn);
        assertEquals(RED, board(SKY));

        View bar = screen.findViewById(R.id.brush_width_seek_bar);
        // A tap at the bar's right end sets the widest brush.
        swipe(bar, bar.getWidth(), 5, bar.getWidth(), 5);
        shadowOf(Looper.getMainLooper()).idle();
        // 75 px wide now
        swipe(touch, w * 0.15f, y + 40, w * 0.85f, y + 40);
        // Seventy pixels below the centre of `y` is 30 pixels from the new line at y + 40, inside
        // its 37.5-pixel half-width.
        assertEquals(RED, board.getBitmap().getPixel(w / 2, y + 70));

        click(screen, R.id.eraser_btn);
        // A vertical erase down the centre clears both strokes there, and x = w/5, still inside
        // the strokes, keeps its red.
        swipe(touch, w / 2f, 0, w / 2f, y + 100);
        assertEquals(Color.WHITE, board(SKY));
        assertEquals(RED, board.getBitmap().getPixel(w / 5, y));
    }

    @Test
    public void theFillGoesBackToTheBoardAndClearBringsBackThePage() throws Exception {
        open("13800001506", true);
        choose(0, EDGE, Color.BLACK);
        fillAt(10, WALL);
        // Leaving fill mode copies the fill onto the board.
        click(screen, R.id.brush_btn);
        assertFalse(shown(screen, R.id.coloring_image));
        assertEquals(GREEN, board(WALL));
        // a stroke over the fill, taken back: the fill stays
        View touch = screen.findViewById(R.id.touch_view);
        swipe(touch, 0.3f * board.getWidth(), SKY[1] * board.getHeight(), 0.7f * board.getWidth(), SKY[1] * board.getHeight());
        assertEquals(GREEN, board(SKY));
        click(screen, R.id.draw_pre_btn);
        assertEquals(Color.WHITE, board(SKY));
        // Undo takes back only the stroke; the fill underneath it stays.
        assertEquals(GREEN, board(WALL));

        click(screen, R.id.clear_btn);
        assertTrue(shown(screen, R.id.confirm_popup));
        // Closing the confirmation keeps the drawing, while confirming restores the bare page.
        click(screen, R.id.close_confirm_popup);
        assertEquals(GREEN, board(WALL));
        click(screen, R.id.clear_btn);
        click(screen, R.id.sure_clear);
        assertFalse(shown(screen, R.id.confirm_popup));
        Calls.waitFor(() -> near(Color.BLACK, board(EDGE)));
        assertEquals(Color.WHITE, board(WALL));
    }

    @Test
    public void aNonMemberIsSentToMembershipForSaveAndTheBrushesPastTheFourthWhichShowALock() throws Exception {
        open("13800001507", false);
        choose(0, EDGE, Color.BLACK);
        fillAt(10, WALL);
        click(screen, R.id.save_btn);
        // A non-member's save goes to membership without opening the saving dialog.
        assertEquals(MEMBER_PAY, started(screen));
        assertNull(ShadowDialog.getLatestDialog());

        click(screen, R.id.brush_select_btn);
        assertTrue(shown(screen, R.id.ic_bg2));
        ViewGroup brushes = screen.findViewById(R.id.colorList);
        // 22 brushes, each of the 18 past the fourth followed by its lock, which sits on it
        assertEquals(22 + 18, brushes.getChildCount());
        // Children alternate from index 4: brush at i − 1 and lock at i; each lock's top-left
        // corner must lie inside its brush's box.
        for (int i = 5; i < brushes.getChildCount(); i += 2) {
            ViewGroup.MarginLayoutParams brush = (ViewGroup.MarginLayoutParams) brushes.getChildAt(i - 1).getLayoutParams();
            ViewGroup.MarginLayoutParams lock = (ViewGroup.MarginLayoutParams) brushes.getChildAt(i).getLayoutParams();
            assertTrue(i + "", lock.leftMargin > brush.leftMargin && lock.leftMargin < brush.leftMargin + brush.width
                    && lock.topMargin > brush.topMargin && lock.topMargin < brush.topMargin + brush.height);
        }
        // Index 3, the fourth brush, is free, while index 4, the fifth, sends to membership.
        tapChild(R.id.colorList, 3);
        assertNull(started(screen));
        tapChild(R.id.colorList, 4);
        assertEquals(MEMBER_PAY, started(screen));
    }

    @Test
    public void saveNeedsADrawingAndOpensAgainWhenTheUploadIsRefused() throws Exception {
        open("13800001508", true);
        choose(0, EDGE, Color.BLACK);
        click(screen, R.id.save_btn);
        // Saving an untouched page only shows a toast and opens no dialog.
        assertEquals("请画几笔再点击保存", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        fillAt(10, WALL);
        // the bucket refuses the picture: the fill stays unsaved, and saves once the bucket takes it again
        Calls.denyUploads(token, true);
        click(screen, R.id.save_btn);
        // A refused upload closes the saving dialog without the success toast, and the next save
        // goes through.
        Dialog refused = ShadowDialog.getLatestDialog();
        Calls.waitFor(() -> !refused.isShowing());
        Calls.denyUploads(token, false);
        click(screen, R.id.save_btn);
        Calls.waitFor(() -> "保存成功，请到画册查看".equals(ShadowToast.getTextOfLatestToast()));

        fillAt(15, SUN);
        assertTrue(Calls.savesAgainAfterARefusedUpload(screen.findViewById(R.id.save_btn)));
    }

    @Test
    public void leavingKeepsTheDraftAndTakesThePlayTimeOff() throws Exception {
        String phone = "13800001509";
        // The remaining time is read before opening and set in config as `HomeData` would set it.
        int before = Calls.remainingTime(Calls.login(phone));
        config.setRemainingTime(before);
        open(phone, true);
        choose(0, EDGE, Color.BLACK);
        // Index 15 fills the wall blue, and the brush keeps that colour for the stroke below.
        fillAt(15, WALL);
        // saved, and a stroke drawn over the sky while the saving is under way: leaving keeps the stroke in the draft too
        click(screen, R.id.brush_btn);
        // The stroke follows the save before the save has finished.
        screen.findViewById(R.id.save_btn).performClick();
        float y = SKY[1] * board.getHeight();
        swipe(screen.findViewById(R.id.touch_view), 0.3f * board.getWidth(), y, 0.7f * board.getWidth(), y);
        Calls.waitFor(() -> "保存成功，请到画册查看".equals(ShadowToast.getTextOfLatestToast()));
        Calls.leave(controller, token, before);
        // The draft written on leaving must show blue on both the wall and the stroked sky.
        Calls.waitFor(() -> {
            try {
                String draft = dye(1).getString("user_image");
                return !draft.isEmpty() && near(BLUE, pixel(Calls.picture(draft), WALL))
                        && near(BLUE, pixel(Calls.picture(draft), SKY));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
