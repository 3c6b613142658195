package com.sellazo.docstogo;

import static com.sellazo.docstogo.SlideShowScreenTest.open;
import static com.sellazo.docstogo.SlideShowScreenTest.presentation;
import static com.sellazo.docstogo.SlideShowScreenTest.settle;
import static com.sellazo.docstogo.SlideShowScreenTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.quanetro.dxtg.sstg.control.android.OrderSlidesActivity;
import com.quanetro.dxtg.sstg.control.android.SlideShowToGoActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.Interval;
import unnamed.StoreRegistry;
import unnamed.SlideShowController;

/** The slideshow screen's commands that change the slides, on presentations SlideShowScreenTest writes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShowEditTest {
    private File folder;

    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "Docs");
        folder.mkdirs();
        StoreRegistry.getInstance().shutdown();
    }

    @Test
    public void reorderedSlidesAreSavedInTheirNewOrder() throws Exception {
        File file = presentation(folder, "Order.pptx", "One", "Two", "Three");
        SlideShowToGoActivity activity = open(file);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_reorder_slides));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderSlidesActivity.class.getName(), started.getComponent().getClassName());

        OrderSlidesActivity order = Robolectric.buildActivity(OrderSlidesActivity.class, started).setup().get();
        OrderSlidesActivity.setSelectedIndex(order, 0);
        order.moveDown();
        order.findViewById(R.id.save_button).performClick();
        settle();
        SlideShowController presenter = SlideShowToGoActivity.getController(activity);
        assertEquals("Two", titles(presenter)[0]);
        assertEquals("One", titles(presenter)[1]);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        settle();
        activity.finish();
        settle();
        String[] reopened = titles(SlideShowToGoActivity.getController(open(file)));
        assertEquals("Two", reopened[0]);
        assertEquals("One", reopened[1]);
        assertEquals("Three", reopened[2]);
    }

    /** Text typed in the outline, as SlideTextWatcher hands it on past the licence check, is saved. */
    @Test
    public void editedSlideTextIsSaved() throws Exception {
        File file = presentation(folder, "Edit.pptx", "One", "Two");
        SlideShowToGoActivity activity = open(file);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_outline_view));
        settle();
        SlideShowToGoActivity.getSlideView(activity).editor.insertBuffer(new StringBuffer("New "));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        settle();
        activity.finish();
        settle();
        assertEquals("New One", titles(SlideShowToGoActivity.getController(open(file)))[0]);
    }

    /** Without a licence Enter and Del change the slide text no more than typing does, nor the saved file. */
    @Test
    public void enterAndDelLeaveTheSlideTextWithoutALicence() throws Exception {
        File file = presentation(folder, "Keys.pptx", "One", "Two");
        SlideShowToGoActivity activity = open(file);
        SlideShowController presenter = SlideShowToGoActivity.getController(activity);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sstg_outline_view));
        settle();
        presenter.applyRangeStyle(new Interval(2, 2), 0);
        // A soft keyboard's Del reaches the empty field as an empty edit.
        SlideShowToGoActivity.getSlideView(activity).onCreateInputConnection(new EditorInfo()).commitText("", 1);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
        assertEquals("One|Two", String.join("|", titles(presenter)));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        settle();
        activity.finish();
        settle();
        assertEquals("One|Two", String.join("|", titles(SlideShowToGoActivity.getController(open(file)))));
    }

    /** Adding slides is open to every edition; deleting one needs a licence. */
    @Test
    public void slidesAreInsertedAndDuplicatedButDeletingIsLocked() throws Exception {
        SlideShowToGoActivity activity = open(presentation(folder, "Grow.pptx", "One", "Two"));
        SlideShowController presenter = SlideShowToGoActivity.getController(activity);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.pres_menu_dup_slide));
        settle();
        assertEquals(3, titles(presenter).length);
        assertEquals("One", titles(presenter)[1]);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.pres_menu_insert_slide));
        settle();
        assertEquals(4, titles(presenter).length);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.pres_menu_delete_slide));
        assertEquals("AdInfoDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertEquals(4, titles(presenter).length);
    }
}
