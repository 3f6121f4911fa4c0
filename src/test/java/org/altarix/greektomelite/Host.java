/*
 * Runs GreekToMeLite under Robolectric and drives it by text steps such as "tap OK", "long KJV" or
 * "right greek". Each step is echoed after "> " and carried out on the first matching dialog item,
 * popup item, icon, pane, link, view or options-menu item. The main looper is then idled, and
 * screen() writes a text picture of the bar, buttons, panes, new toasts, started activities,
 * dialogs, menu and popup. The app's private views are reached by reflection through field().
 * start must come before any step, and stop after the last.
 */
package org.altarix.greektomelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.fonts.Font;
import android.graphics.fonts.SystemFonts;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, inside Robolectric: starts the real GreekToMeLite, carries out a user's steps
 * on it and tells what the screen shows. The action-bar icons are named by the words that they
 * show: [Memory], [Search], [Prev], [Next].
 */
public class Host {
    /**
     * Pane names in the order of the app's tv array, so a name's index picks its TextView.
     */
    static final String[] kPanes = { "translation", "greek", "report" };
    /**
     * Pairs of shown label and the name of the app field that holds that icon's view; loops over
     * it step by two.
     */
    static final String[] kIcons = { "[Memory]", "favButton", "[Search]", "searchButton", "[Prev]", "prevButton", "[Next]", "nextButton" };

    final PrintStream out;
    ActivityController<GreekToMeLite> controller;
    GreekToMeLite app;
    /**
     * How many toasts screen() has already reported, so each toast is listed once.
     */
    int toastsSeen;
    /**
     * Time of the last step in milliseconds, for the pause between taps.
     */
    long lastStep;
    /**
     * Set by a menu step so the next screen lists the options menu once.
     */
    boolean showMenu;

    Host(PrintStream out) {
        this.out = out;
    }

    /** Starts the app: created, started and resumed, with its AsyncInit and posted work run. */
    Host start() {
        // AsyncTasks run at once on the calling thread, so the app's start-up tasks have finished
        // when setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(GreekToMeLite.class).setup();
        app = controller.get();
        idle();
        return this;
    }

    /** Ends the app's process: its output goes back to the host's streams. */
    void stop() throws Exception {
        // An app that has closed itself is not paused or stopped again.
        if (!app.isFinishing()) controller.pause().stop();
        // The app's mConsole thread is interrupted. Both standard streams are then pointed back at
        // out, so prints after the test no longer reach the app.
        field("mConsole", Thread.class).interrupt();
        System.setOut(out);
        System.setErr(out);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Carries out one step; then tells what the screen shows. */
    void step(String step) throws Exception {
        // The echoed line lets AppTest.after split a launch record at each "> ".
        out.println("> " + step);
        String[] w = step.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        // Once the app has closed, only a screenshot can still be taken.
        if (app.isFinishing() && !w[0].equals("shot")) throw new IllegalStateException("The app has closed: restart it first.");
        // a person takes a moment between taps: the app ignores a tap within 750 ms of the last
        Thread.sleep(Math.max(0, lastStep + 760 - System.currentTimeMillis()));
        // The time is taken after the sleep, so each gap is at least 760 ms. For a last step at
        // 1000 and now at 1200 it sleeps 560 ms; the first step, with lastStep 0, does not sleep.
        lastStep = System.currentTimeMillis();
        switch (w[0]) {
            case "tap": tap(arg, false); break;
            case "long": tap(arg, true); break;
            // left, centre and right take a pane name as their argument.
            case "left": case "centre": case "right": pane(w[0], arg); break;
            case "type": type(arg); break;
            case "file": file(arg); break;
            case "back": back(); break;
            case "menu": showMenu = true; break;
            case "shot": shot(arg); break;
            default: throw new IllegalArgumentException("Unknown step: " + step);
        }
        // Work posted by the step runs before the screen is read.
        idle();
        out.print(screen());
    }

    /**
     * Tries the label in a fixed order and acts on the first match. The order is: the top alert
     * dialog's list items, a view in that dialog, a showing popup's items, action-bar icons, pane
     * names, links in panes, views in the window or beside the app name, and last the options
     * menu. A label in an open dialog thus wins over the same label elsewhere.
     */
    void tap(String label, boolean longPress) throws Exception {
        Dialog dialog = topDialog();
        if (dialog != null) {
            if (dialog instanceof android.app.AlertDialog) {
                List<CharSequence> items = items((android.app.AlertDialog) dialog);
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).toString().equals(label)) { shadowOf((android.app.AlertDialog) dialog).clickOnItem(i); return; }
                }
            }
            View v = find(dialog.getWindow().getDecorView(), label);
            if (v != null) { press(v, longPress); return; }
        }
        PopupMenu popup = popup();
        if (popup != null) {
            MenuItem item = findItem(popup.getMenu(), label);
            if (item != null) {
                // The popup is dismissed before its listener runs, so later screens no longer list
                // it.
                popup.dismiss();
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        for (int i = 0; i < kIcons.length; i += 2) {
            if (kIcons[i].equals(label)) { press(field(kIcons[i + 1], View.class), longPress); return; }
        }
        for (int i = 0; i < kPanes.length; i++) {
            if (kPanes[i].equals(label)) { press(pane(i), longPress); return; }
        }
        for (int i = 0; i < kPanes.length; i++) {
            if (link(pane(i), label)) return;
        }
        View v = find(app.getWindow().getDecorView(), label);
        // Views outside the window's tree are looked for under the parent of the app-name view.
        if (v == null) v = find((View) field("appNameView", View.class).getParent(), label);
        if (v != null) { press(v, longPress); return; }
        MenuItem item = findItem(optionsMenu(), label);
        if (item == null) throw new IllegalArgumentException("Nothing on the screen is labelled " + label);
        // The item goes straight to the app as if chosen, whether or not the menu is open.
        app.onOptionsItemSelected(item);
    }

    void press(View v, boolean longPress) {
        if (longPress) v.performLongClick();
        else v.performClick();
    }

    /** A tap on a link that shows this text or address, if the pane has one. */
    boolean link(TextView tv, String label) {
        // Only text with spans can hold links; plain text never matches.
        if (!(tv.getText() instanceof Spanned)) return false;
        Spanned text = (Spanned) tv.getText();
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            if (!span.getURL().equals(label) && !text.subSequence(start, text.getSpanEnd(span)).toString().equals(label)) continue;
            Layout layout = tv.getLayout();
            // Offset start + 1 lies inside the link, so the touch falls on its text rather than on
            // its edge.
            int line = layout.getLineForOffset(start + 1);
            // x is the character's position plus the left padding; y is the middle of its line
            // plus the top padding, less the scroll, in the view's own coordinates.
            touch(tv, layout.getPrimaryHorizontal(start + 1) + tv.getTotalPaddingLeft(),
                    (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + tv.getTotalPaddingTop() - tv.getScrollY());
            return true;
        }
        return false;
    }

    void touch(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a tap; long presses go through
        // performLongClick instead.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on the left, centre or right of a pane. */
    void pane(String where, String pane) throws Exception {
        int i = java.util.Arrays.asList(kPanes).indexOf(pane);
        TextView tv = pane(i);
        // x is at 10%, 50% or 90% of the width, 10 pixels from the top. An unknown pane name gives
        // index -1, and the array access throws.
        touch(tv, tv.getWidth() * (where.equals("left") ? 0.1f : where.equals("right") ? 0.9f : 0.5f), 10);
    }

    /** "type TEXT" fills the dialog's first text field, "type #2 TEXT" its second. */
    void type(String arg) {
        int n = 1;
        if (arg.startsWith("#")) {
            String[] w = arg.split(" ", 2);
            // For "#2 hello", n is 2 and the text is "hello"; fields count from 1.
            n = Integer.parseInt(w[0].substring(1));
            arg = w.length > 1 ? w[1] : "";
        }
        List<View> fields = new ArrayList<>();
        // Fields are collected depth first in the top dialog, which must be open.
        collect(topDialog().getWindow().getDecorView(), EditText.class, fields);
        ((EditText) fields.get(n - 1)).setText(arg);
    }

    /** Answers the app's open-document request with a file. */
    void file(String path) {
        // The next pending request for a result is answered with RESULT_OK and a file Uri for the
        // absolute path.
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        if (request == null) throw new IllegalStateException("The app asked for no file.");
        Intent data = new Intent().setData(Uri.fromFile(new File(path).getAbsoluteFile()));
        shadowOf(app).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    void back() {
        // Back goes to the top dialog first, then to a showing popup, and only then to the
        // activity.
        Dialog dialog = topDialog();
        PopupMenu popup = popup();
        if (dialog != null) dialog.onBackPressed();
        else if (popup != null) popup.dismiss();
        else app.onBackPressed();
    }

    void shot(String path) throws Exception {
        View root = app.getWindow().getDecorView();
        // The bitmap has the window's current size; PNG is lossless, so the quality value has no
        // effect.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }

    /** What the screen shows: the action bar, the buttons, the panes and what is open above them. */
    String screen() throws Exception {
        StringBuilder sb = new StringBuilder();
        if (app.isFinishing()) sb.append("(the app has closed)\n");
        sb.append("BAR: ").append(((TextView) field("appNameView", View.class)).getText().toString().replace('\n', ' '));
        for (int i = 0; i < kIcons.length; i += 2) {
            // An icon is listed only while its view is visible.
            if (field(kIcons[i + 1], View.class).getVisibility() == View.VISIBLE) sb.append(" ").append(kIcons[i]);
        }
        sb.append("\nBUTTONS:");
        for (Button b : (Button[]) field("btn", Button[].class)) sb.append(" [").append(b.getText()).append("]");
        sb.append('\n');
        for (int i = 0; i < kPanes.length; i++) sb.append(kPanes[i].toUpperCase()).append(": ").append(pane(i).getText()).append('\n');
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts not yet reported are listed, and toastsSeen moves past them.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The shown text is read from the shadow's private text field.
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            sb.append("TOAST: ").append(text.get(shadowOf(toasts.get(toastsSeen)))).append('\n');
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) sb.append("STARTED: ").append(started.getAction()).append(' ').append(started.getData()).append('\n');
        // Each dialog still showing is listed, with any list items in braces followed by its
        // views.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing()) continue;
            sb.append("DIALOG:");
            if (d instanceof android.app.AlertDialog) for (CharSequence s : items((android.app.AlertDialog) d)) sb.append(" {").append(s).append('}');
            describe(d.getWindow().getDecorView(), sb);
            sb.append('\n');
        }
        if (showMenu) {
            sb.append("MENU:");
            describe(optionsMenu(), sb);
            sb.append('\n');
            // Cleared so the menu is listed once per menu step.
            showMenu = false;
        }
        PopupMenu popup = popup();
        if (popup != null) {
            sb.append("POPUP:");
            for (int i = 0; i < popup.getMenu().size(); i++) {
                MenuItem item = popup.getMenu().getItem(i);
                sb.append(" {").append(item.getTitle()).append(item.isChecked() ? " ✓" : "").append('}');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Lists visible items as {title}, adding ✓ when checked and nesting a submenu after a colon,
     * as in {A:{B ✓}}.
     */
    static void describe(Menu menu, StringBuilder sb) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            sb.append(" {").append(item.getTitle()).append(item.isChecked() ? " ✓" : "");
            if (item.hasSubMenu()) describe(item.getSubMenu(), sb.append(':'));
            sb.append('}');
        }
    }

    /**
     * A hidden view hides its children too. CheckBox is tested before Button because a CheckBox is
     * a Button. Line breaks show as " | ", so a title, a blank line and text read "[Title | |
     * text]".
     */
    void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb);
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String kind = v instanceof EditText ? "field" : v instanceof CheckBox ? (((CheckBox) v).isChecked() ? "✓" : "☐") : v instanceof Button ? "button" : null;
            sb.append(kind == null ? " " : " " + kind + ":").append('[').append(((TextView) v).getText().toString().replace("\n", " | ")).append(']');
        }
    }

    /**
     * The app's tv array holds the three panes in kPanes order.
     */
    TextView pane(int i) throws Exception {
        return ((TextView[]) field("tv", TextView[].class))[i];
    }

    Menu optionsMenu() {
        Menu menu = shadowOf(app).getOptionsMenu();
        if (menu == null) throw new IllegalStateException("The app has no options menu.");
        return menu;
    }

    /** A menu item by its title, or by a path of titles such as "Greek Area > Copyright". */
    static MenuItem findItem(Menu menu, String label) {
        String[] path = label.split(" > ", 2);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            boolean match = String.valueOf(item.getTitle()).trim().equals(path[0].trim());
            if (match && path.length == 1) return item;
            if (item.hasSubMenu()) {
                MenuItem found = findItem(item.getSubMenu(), match ? path[1] : label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view that shows this text. */
    static View find(View root, String label) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (View v : views) {
            // The first shown TextView in depth-first order whose text, with line breaks as
            // spaces, equals the label; buttons and check boxes count as TextViews.
            if (v.isShown() && ((TextView) v).getText().toString().replace('\n', ' ').equals(label)) return v;
        }
        return null;
    }

    static void collect(View v, Class<?> type, List<View> found) {
        // Depth first, each parent before its children.
        if (type.isInstance(v)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, found);
        }
    }

    static List<CharSequence> items(android.app.AlertDialog d) {
        List<CharSequence> items = new ArrayList<>();
        // A dialog without a list view has no items.
        CharSequence[] array = d.getListView() == null ? null : shadowOf(d).getItems();
        if (array != null) for (CharSequence s : array) items.add(s);
        return items;
    }

    static Dialog topDialog() {
        Dialog top = null;
        // The last dialog still showing in Robolectric's shown list is taken as the one on top.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) top = d;
        return top;
    }

    static PopupMenu popup() {
        // Only the latest popup is looked at, and only while it still shows.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return popup != null && shadowOf(popup).isShowing() ? popup : null;
    }

    /** A device lists its system fonts; Robolectric's runtime has the files but lists none. */
    @Implements(SystemFonts.class)
    public static class HostSystemFonts extends org.robolectric.shadows.ShadowNativeSystemFonts {
        @Implementation
        protected static Set<Font> getAvailableFonts() throws IOException {
            Set<Font> fonts = new HashSet<>();
            // Each .ttf file in the directory named by the robolectric.nativeruntime.fontdir
            // property becomes one Font; other files are left out.
            File[] files = new File(System.getProperty("robolectric.nativeruntime.fontdir")).listFiles();
            for (File f : files) if (f.getName().endsWith(".ttf")) fonts.add(new Font.Builder(f).build());
            return fonts;
        }
    }

    @SuppressWarnings("unchecked")
    <T> T field(String name, Class<T> type) throws Exception {
        // Reads a field declared by GreekToMeLite, private or not, on the running app. The cast to
        // T is unchecked, so a wrong type fails only where the value is used.
        Field f = GreekToMeLite.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(app);
    }
}
