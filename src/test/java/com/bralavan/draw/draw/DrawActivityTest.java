/*
 * Drives DrawActivity through Robolectric against the backend reached by the Calls helpers. open
 * marks a phone's membership, builds and sets up the screen, and idles the main looper so the
 * board is laid out and cleared. Tests then swipe the touch view, click buttons and tap list
 * children, then read pixels from the board's bitmap with at. open fills the controller, screen,
 * board and touch fields that every helper reads, so each test calls it first. Background and
 * stamp lists arrive from the server, so popup keeps clicking until a tab list has children.
 */
package com.bralavan.draw.draw;

import static backend.Calls.click;
import static backend.Calls.started;
import static backend.Calls.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Calls;

/**
 * The free-drawing board as the home screen's startDrawBtn opens it; a member has paid for it (Calls.member).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawActivityTest {
    /**
     * Colours the tests expect on the board: sky at the top and grass at the bottom of the scene
     * background, the stamp's star, and the first colour background.
     */
    static final int SKY = 0xFF8FD3FF, GRASS = 0xFF6BBF59, STAR = 0xFFFFC300, PINK = 0xFFFFC0CB;
    /**
     * Class name that started reports when a locked feature sends the user to membership.
     */
    private static final String MEMBER_PAY = "com.bralavan.draw.pay.MemberPayActivity";

    private ActivityController<DrawActivity> controller;
    private DrawActivity screen;
    private WhiteboardView board;
    private View touch;

    /**
     * Membership is set before the screen is built, so what the screen fetches at start reflects
     * it.
     */
    private DrawActivity open(String phone, boolean member) throws Exception {
        Calls.member(phone, member);
        controller = Robolectric.buildActivity(DrawActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DrawActivity.class)).setup();
        screen = controller.get();
        board = screen.findViewById(R.id.white_view);
        touch = screen.findViewById(R.id.touch_view);
        // the board is laid out and, 100 ms after the first onResume, cleared to its white background
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    /**
     * Board-bitmap coordinates; the tests use the same numbers for touch-view swipes, so a swipe
     * and a read line up.
     */
    private int at(int x, int y) {
        return board.getBitmap().getPixel(x, y);
    }

    private void tapChild(int listId, int index) {
        ((ViewGroup) screen.findViewById(listId)).getChildAt(index).performClick();
        // Idling runs whatever the click posted, such as hiding a popup, before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a popup once BeginGraffiti has filled it. */
    private ViewGroup popup(int button, int tabs) {
        ViewGroup list = screen.findViewById(tabs);
        // The click is part of the condition, so the button is pressed each time the condition is
        // tested, until the tab list has children.
        Calls.waitFor(() -> {
            click(screen, button);
            return list.getChildCount() > 0;
        });
        return list;
    }

    @Test
    public void aStrokePaintsTheBoardInBlackOverTheWhiteBackground() throws Exception {
        open("13800001301", false);
        swipe(touch, 40, 100, 280, 100);
        // A horizontal swipe along y = 100 leaves the middle of the line black and a point 100 px
        // below still white.
        assertEquals(Color.BLACK, at(160, 100));
        assertEquals(Color.WHITE, at(160, 200));
    }

    @Test
    public void aColourFromThePickerPaintsTheNextStroke() throws Exception {
        open("13800001301", false);
        click(screen, R.id.color_select_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.color_select_box).getVisibility());
        tapChild(R.id.colorList, 2);
        assertEquals(View.GONE, screen.findViewById(R.id.color_select_box).getVisibility());
        assertEquals(0xFFFE2712, ((ColorDrawable) screen.findViewById(R.id.select_color).getBackground()).getColor());
        swipe(touch, 40, 100, 280, 100);
        assertEquals(0xFFFE2712, at(160, 100));
    }

    @Test
    public void theWidthBarWidensTheStroke() throws Exception {
        open("13800001301", false);
        // at the start (progress 20) a stroke is 15 + 20 * 60 / 100 = 27 px wide
        swipe(touch, 40, 100, 280, 100);
        // Half of 27 px is 13.5, so y = 111 (11 below the stroke's centre) is inside and y = 130
        // is outside.
        assertEquals(Color.BLACK, at(160, 111));
        assertEquals(Color.WHITE, at(160, 130));
        BrushWidthSeekBar bar = screen.findViewById(R.id.brush_width_seek_bar);
        long widths = widthsTaken();
        // Dragging along the bar to its right end moves the thumb to full progress.
        swipe(bar, bar.getWidth(), 5, bar.getWidth(), 5);
        shadowOf(Looper.getMainLooper()).idle();
        // the board takes the width once, when the finger is lifted
        assertEquals(widths + 1, widthsTaken());
        // full: 75 px
        swipe(touch, 40, 250, 280, 250);
        // At progress 100 the width is 15 + 60 = 75, half 37.5: y = 280 is 30 below the stroke at
        // 250 and inside, y = 300 is 50 below and outside.
        assertEquals(Color.BLACK, at(160, 280));
        assertEquals(Color.WHITE, at(160, 300));
        // set back as the screen sets it at the start: the thumb moves back too
        bar.setProgress(20);
        // The white pixel 20% across the bar's middle is the thumb drawn at that point.
        assertEquals(Color.WHITE, Calls.at(bar, 0.2f, 0.5f));
    }

    @Test
    public void aMemberPicksAColourBrushThatKeepsItsOwnColour() throws Exception {
        open("13800001302", true);
        click(screen, R.id.color_select_btn);
        tapChild(R.id.colorList, 2);
        click(screen, R.id.brush_select_btn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.brush_select_box).getVisibility());
        // brush 10 (the first colour brush, past the fourth): its texture's own colour, not the red chosen
        tapChild(R.id.brushList, 10);
        assertEquals(View.GONE, screen.findViewById(R.id.brush_select_box).getVisibility());
        // A member is not sent to membership for a brush past the free ones.
        assertNull(started(screen));
        swipe(touch, 40, 100, 280, 100);
        Bitmap wall = BitmapFactory.decodeResource(screen.getResources(), R.drawable.brush_paint_wall_);
        // The stroke's colour is compared with the middle pixel of the brush's own texture.
        assertEquals(wall.getPixel(wall.getWidth() / 2, wall.getHeight() / 2), at(160, 100));
    }

    @Test
    public void theEraserRubsOutDownToTheBackgroundAndTheBrushPaintsAgain() throws Exception {
        open("13800001301", false);
        swipe(touch, 40, 100, 280, 100);
        click(screen, R.id.eraser_btn);
        // A vertical rub at x = 160 crosses the black stroke there, while x = 80 on the stroke is
        // left alone.
        swipe(touch, 160, 40, 160, 200);
        assertEquals(Color.WHITE, at(160, 100));
        assertEquals(Color.BLACK, at(80, 100));
        click(screen, R.id.brush_btn);
        swipe(touch, 160, 40, 160, 200);
        // After switching back to the brush, the same swipe paints black again.
        assertEquals(Color.BLACK, at(160, 150));
    }

    @Test
    public void undoTakesTheLastStrokeBackAndRedoPutsItAgain() throws Exception {
        open("13800001301", false);
        swipe(touch, 40, 100, 280, 100);
        swipe(touch, 40, 200, 280, 200);
        // One undo removes only the newer stroke at y = 200; the earlier one at y = 100 stays.
        click(screen, R.id.draw_pre_btn);
        assertEquals(Color.WHITE, at(160, 200));
        assertEquals(Color.BLACK, at(160, 100));
        click(screen, R.id.draw_next_btn);
        assertEquals(Color.BLACK, at(160, 200));
    }

    @Test
    public void clearAsksFirstAndThenEmptiesTheBoard() throws Exception {
        open("13800001301", false);
        swipe(touch, 40, 100, 280, 100);
        View confirm = screen.findViewById(R.id.confirm_popup);
        click(screen, R.id.clear_btn);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Closing the confirmation must leave the drawing as it was.
        click(screen, R.id.close_confirm_popup);
        assertEquals(View.INVISIBLE, confirm.getVisibility());
        assertEquals(Color.BLACK, at(160, 100));

        click(screen, R.id.clear_btn);
        click(screen, R.id.sure_clear);
        assertEquals(View.INVISIBLE, confirm.getVisibility());
        assertEquals(Color.WHITE, at(160, 100));
        // After a clear, undo does not bring the stroke back.
        click(screen, R.id.draw_pre_btn);
        assertEquals(Color.WHITE, at(160, 100));
    }

    @Test
    public void backgroundsComeFromTheServersTabsStartingOnTheOneItChose() throws Exception {
        open("13800001301", false);
        ViewGroup tabs = popup(R.id.btn_show_bg, R.id.bg_tab_list);
        // the colour tab is put first (colorBgShowOrder 0); the scene tab the server marks "select" starts chosen
        assertEquals("颜色", ((TextView) tabs.getChildAt(0)).getText().toString());
        TextView scenes = (TextView) tabs.getChildAt(1);
        assertEquals("场景", scenes.getText().toString());
        // This text colour marks the chosen tab.
        assertEquals(Color.parseColor("#B65E1F"), scenes.getCurrentTextColor());
        // no background, grass, beach (members only)
        assertEquals(3, ((ViewGroup) screen.findViewById(R.id.bg_list)).getChildCount());
        tapChild(R.id.bg_list, 1);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bg_popup).getVisibility());
        // Glide may hand the picture back from its disk cache, re-encoded: colours within a step or two
        Calls.waitFor(() -> Calls.near(SKY, at(160, 20)));
        assertNear(GRASS, at(160, board.getHeight() - 20));

        popup(R.id.btn_show_bg, R.id.bg_tab_list);
        tabs.getChildAt(0).performClick();
        tapChild(R.id.bg_list, 0);
        // A colour background is painted, not decoded from a picture, so the pixel must match
        // exactly.
        Calls.waitFor(() -> at(160, 20) == PINK);
        assertEquals(PINK, at(160, board.getHeight() - 20));
    }

    @Test
    public void aColourTabTheServerPlacesPastTheSceneTabsComesLastAndChosen() throws Exception {
        // The server is told to place the colour tab at order 5, past the scene tab, before the
        // screen asks for its tabs.
        Calls.post(Calls.login("13800001307"), "colour-tab", new JSONObject().put("order", 5));
        open("13800001307", false);
        ViewGroup tabs = popup(R.id.btn_show_bg, R.id.bg_tab_list);
        TextView colours = (TextView) tabs.getChildAt(1);
        assertEquals("颜色", colours.getText().toString());
        assertEquals(Color.parseColor("#B65E1F"), colours.getCurrentTextColor());
        tapChild(R.id.bg_list, 0);
        Calls.waitFor(() -> at(160, 20) == PINK);
        assertEquals(PINK, at(160, board.getHeight() - 20));
    }

    @Test
    public void aStampFromTheServersListIsPrintedWhereTheBoardIsTapped() throws Exception {
        open("13800001301", false);
        popup(R.id.btn_show_seal, R.id.seal_tab_list);
        tapChild(R.id.seal_list, 0);
        View popup = screen.findViewById(R.id.seal_popup);
        Calls.waitFor(() -> popup.getVisibility() == View.INVISIBLE);
        // A swipe that starts and ends at one point acts as a tap, which prints the stamp there.
        swipe(touch, 100, 150, 100, 150);
        assertNear(STAR, at(100, 150));
        // The stamp is printed only around the tapped point, so 100 px away the board is still
        // white.
        assertEquals(Color.WHITE, at(200, 150));
    }

    @Test
    public void aNonMemberIsSentToMembershipForSaveLaterBrushesAndMembersItems() throws Exception {
        open("13800001303", false);
        swipe(touch, 40, 100, 280, 100);
        click(screen, R.id.save_btn);
        // Saving as a non-member goes to membership and never shows the saving dialog.
        assertEquals(MEMBER_PAY, started(screen));
        assertNull(ShadowDialog.getLatestDialog());

        // the first four brushes are free; the fifth is locked
        ViewGroup brushes = screen.findViewById(R.id.brushList);
        click(screen, R.id.brush_select_btn);
        // Brush 3 is the last free one, so the box closes and nothing is started.
        tapChild(R.id.brushList, 3);
        assertNull(started(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.brush_select_box).getVisibility());
        click(screen, R.id.brush_select_btn);
        tapChild(R.id.brushList, 4);
        assertEquals(MEMBER_PAY, started(screen));
        // With a locked brush, the brush box stays open behind the membership screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.brush_select_box).getVisibility());
        // 22 brushes, and a lock on each of the 18 past the fourth
        assertEquals(22 + 18, brushes.getChildCount());

        popup(R.id.btn_show_bg, R.id.bg_tab_list);
        // Index 2 is the members-only beach background.
        tapChild(R.id.bg_list, 2);
        assertEquals(MEMBER_PAY, started(screen));
        popup(R.id.btn_show_seal, R.id.seal_tab_list);
        tapChild(R.id.seal_list, 2);
        assertEquals(MEMBER_PAY, started(screen));
        // After a further second the background is still white and the stamp popup is still open,
        // so neither locked item was applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.WHITE, at(160, 20));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seal_popup).getVisibility());
    }

    @Test
    public void aMembersDrawingWithAColourBrushBackgroundAndStampComesBackInTheAlbum() throws Exception {
        String phone = "13800001304";
        open(phone, true);
        click(screen, R.id.color_select_btn);
        tapChild(R.id.colorList, 2);
        click(screen, R.id.brush_select_btn);
        tapChild(R.id.brushList, 5);
        popup(R.id.btn_show_bg, R.id.bg_tab_list);
        tapChild(R.id.bg_list, 1);
        Calls.waitFor(() -> at(160, 20) == SKY);
        popup(R.id.btn_show_seal, R.id.seal_tab_list);
        tapChild(R.id.seal_list, 0);
        Calls.waitFor(() -> screen.findViewById(R.id.seal_popup).getVisibility() == View.INVISIBLE);
        // The stamp goes at (240, 60), which lands at (120, 30) in the half-size saved picture.
        swipe(touch, 240, 60, 240, 60);
        // Back to the brush after stamping, so the next swipe draws a stroke.
        click(screen, R.id.brush_btn);
        // The stroke at y = 140 through x = 160 becomes (80, 70) in the saved picture.
        swipe(touch, 40, 140, 280, 140);

        click(screen, R.id.save_btn);
        Dialog saving = ShadowDialog.getLatestDialog();
        Calls.waitFor(() -> "保存成功，请到画册查看".equals(ShadowToast.getTextOfLatestToast()));
        // The saving dialog is closed by the time the success toast appears.
        assertFalse(saving.isShowing());

        // The saved picture is read back from the album for the token the screen logged in with.
        Bitmap saved = Calls.newestPainting(config.token);
        // the board at half size: red stroke, the star, sky above and grass below
        assertEquals(board.getWidth() / 2, saved.getWidth());
        assertNear(0xFFFE2712, saved.getPixel(80, 70));
        assertNear(STAR, saved.getPixel(120, 30));
        assertNear(SKY, saved.getPixel(40, 10));
        assertNear(GRASS, saved.getPixel(80, saved.getHeight() - 10));
    }

    @Test
    public void saveNeedsADrawingAndOpensAgainWhenTheUploadIsRefused() throws Exception {
        open("13800001305", true);
        click(screen, R.id.save_btn);
        // An empty board shows a toast and opens no saving dialog.
        assertEquals("请画几笔再点击保存", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        swipe(touch, 40, 100, 280, 100);
        // the bucket refuses the picture: nothing is saved, and the drawing saves once it takes it again
        Calls.denyUploads(config.token, true);
        click(screen, R.id.save_btn);
        Dialog refused = ShadowDialog.getLatestDialog();
        // A refused upload still ends by closing the saving dialog.
        Calls.waitFor(() -> !refused.isShowing());
        Calls.denyUploads(config.token, false);
        click(screen, R.id.save_btn);
        Calls.waitFor(() -> "保存成功，请到画册查看".equals(ShadowToast.getTextOfLatestToast()));

        swipe(touch, 40, 200, 280, 200);
        // A new stroke after a refused upload can be saved again through the same button.
        assertTrue(Calls.savesAgainAfterARefusedUpload(screen.findViewById(R.id.save_btn)));
    }

    @Test
    public void leavingTakesThePlayTimeOffHereAndOnTheServer() throws Exception {
        String phone = "13800001306";
        String token = Calls.login(phone);
        int before = Calls.remainingTime(token);
        // as HomeData sets it
        config.setRemainingTime(before);
        open(phone, false);
        // Calls.leave checks that leaving deducts the play time from both the local count and the
        // server.
        Calls.leave(controller, token, before);
    }

    /** How many times the width bar's listener has given the board a width (it logs "progress:"). */
    private static long widthsTaken() {
        // Counts the DrawActivity log lines that begin with "progress:", one for each width handed
        // to the board.
        return ShadowLog.getLogsForTag("DrawActivity").stream().filter(l -> l.msg.startsWith("progress:")).count();
    }

    private static void assertNear(int expected, int actual) {
        // The message shows both colours in eight-digit hex so a failing channel is easy to spot.
        assertTrue(String.format("%08x is not near %08x", actual, expected), Calls.near(expected, actual));
    }
}
