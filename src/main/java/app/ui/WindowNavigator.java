/*
 * Keeps one stack of windows per Session so that only the top window is shown. push hides the
 * current top and shows the new window with the old top's size, position or maximized state; pop
 * disposes the top and shows the window below, passing the geometry back. A single pending dialog
 * can be parked and is disposed at the next push. All state is static and shared across sessions.
 */
package app.ui;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class WindowNavigator {
    /**
     * Per-session window stacks whose top entry is the visible window; push creates a session's
     * stack the first time it is used.
     */
    private static final Map<Session, Stack<Window>> stacks;
    /**
     * At most one parked window, disposed by disposePending.
     */
    private static Window pendingDialog;
    /**
     * Windows grouped by owner key; pop disposes the rest of a popped window's group that is still
     * on the stack.
     */
    private static final Map<Object, Set<Window>> ownerWindows;
    /**
     * Last window shown by push or pop; peekWindow falls back to it.
     */
    private static Window currentWindow;
    /**
     * Two strings filled by the static block; index 0 is logged when a window is pushed onto
     * itself, index 1 when a JDialog is pushed.
     */
    private static final String[] messages;

    static {
        // Builds messages by decoding a packed string chunk by chunk: the first chunk is 24 chars
        // long, and each later chunk is preceded by one char that holds its length. Each char is
        // XORed with a fixed key and a mask picked by its position modulo 7, and the result is
        // interned.
        String[] decoded = new String[2];
        int i = 0;
        String s = "";
        int length = ""
                .length();
        char chunkLength = '\u0018';
        int offset = -1;
        // Every exit path assigns all three static final fields, as Java requires.
        if (length == 0) { messages = decoded; stacks = new HashMap<>(); ownerWindows = new HashMap<>(); } else
        decode: while (true) {
            offset++;
            char[] chars = s.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            int limit = charCount;
            char[] buffer = chars;
            int key = 43;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            // State 0 decodes the char at pos and advances it; state 1 checks whether pos has
            // reached the end of the chunk.
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] target = buffer;
                    int targetPos = pos;
                    while (true) {
                        char[] out = target;
                        int outPos = targetPos;
                        int keyValue = currentKey;
                        char ch = target[targetPos];
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 31;
                                break;
                            case 1:
                                mask = 44;
                                break;
                            case 2:
                                mask = 91;
                                break;
                            case 3:
                                mask = 31;
                                break;
                            case 4:
                                mask = 53;
                                break;
                            case 5:
                                mask = 47;
                                break;
                            default:
                                mask = 5;
                                break;
                        }
                        out[outPos] = (char) (ch ^ (keyValue ^ mask));
                        pos++;
                        // key is never reassigned, so this break ends the inner loop after one
                        // char.
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        target = buffer;
                        targetPos = key;
                    }
                    state = 1;
                    continue;
                }
                int savedLimit = limit;
                char[] savedBuffer = buffer;
                int savedKey = key;
                limit = savedLimit;
                if (savedLimit <= pos) {
                    String value = new String(buffer).intern();
                    int lastLimit = limit;
                    decoded[i++] = value;
                    // Moves past the chunk; if data remains, the char there gives the next chunk's
                    // length, and the offset++ at the top skips that char.
                    if ((offset += chunkLength) < length) {
                        chunkLength = s.charAt(offset);
                        break;
                    }
                    messages = decoded;
                    stacks = new HashMap<>();
                    ownerWindows = new HashMap<>();
                    break decode;
                }
                state = 0;
            }
        }
    }

    /**
     * Returns a new empty set whatever the key.
     */
    private static Set<Window> newWindowSet(Object key) {
        return new HashSet();
    }

    /**
     * Puts window on top of the session's stack. A pending dialog is disposed first, and an
     * earlier copy of window is removed so it appears only once. The previous top passes its
     * geometry to window and is hidden, then window is shown with the busy cursor cleared.
     */
    public static void push(Session session, Window window) {
        Messages2[] guards = WindowHelper.getGuards();
        if (window instanceof JDialog) {
            Log.log(messages[1]);
        }
        disposePending();
        Stack stack = (Stack) stacks.computeIfAbsent(session, k -> new Stack());
        // Pushing the window that is already on top only logs; it still goes through the removal
        // and push below.
        if (!stack.isEmpty() && ((Window) stack.peek()).equals(window)) {
            Log.log(messages[0]);
        }
        stack.remove(window);
        Window top = null;
        if (!stack.isEmpty()) {
            top = (Window) stack.peek();
        }
        stack.push(window);
        if (top != null) {
            copyWindowState(window, top);
            currentWindow = top;
            top.setVisible(false);
            // With getGuards non-null, prepareWindow runs only for the first window on a stack; a
            // window pushed over another takes that window's geometry instead.
            if (guards == null) {
                WindowHelper.prepareWindow(window);
            }
        } else {
            WindowHelper.prepareWindow(window);
        }
        currentWindow = window;
        BusyCursor.clearBusy(window);
        window.setVisible(true);
    }

    /**
     * For two Frames the extended state is copied first; 6 is Frame.MAXIMIZED_BOTH, and a fully
     * maximized target keeps its maximized bounds. Otherwise setLocationRelativeTo centers target
     * over source, which with equal sizes puts it in the same place.
     */
    private static void copyWindowState(Window target, Window source) {
        boolean maximized = false;
        try {
            Frame sourceFrame = (Frame) source;
            Frame targetFrame = (Frame) target;
            targetFrame.setExtendedState(sourceFrame.getExtendedState());
            maximized = targetFrame.getExtendedState() == 6;
        } catch (Exception e) {
            // not both frames: only size and position are copied
        }
        if (!maximized) {
            target.setSize(source.getSize());
            target.setLocationRelativeTo(source);
        }
    }

    /**
     * Requires a stack for the session from an earlier push, and returns true only when a window
     * is left to show. Example: stack [A, B, C] with ownerWindows group {B, C}: C is popped, B is
     * disposed and removed, A gets C's size and is shown, and true is returned. If the popped
     * window was the last, it is disposed and false is returned.
     */
    public static boolean pop(Session session) {
        Messages2[] guards = WindowHelper.getGuards();
        Stack stack = (Stack) stacks.get(session);
        if (stack.isEmpty()) {
            return false;
        }
        Window windowToRemove = (Window) stack.pop();
        Set ownerWindow = findOwnerSet(windowToRemove);
        if (ownerWindow != null) {
            Iterator iterator = stack.iterator();
            scan: {
                while (iterator.hasNext()) {
                    Window w = (Window) iterator.next();
                    boolean contains = ownerWindow.contains(w);
                    // With a null getGuards result the scan stops at once and the group is not
                    // removed from the stack.
                    if (guards == null) {
                        break scan;
                    }
                    if (contains) {
                        w.dispose();
                    }
                }
                // Removing only after the loop avoids changing the stack while its iterator is
                // open.
                stack.removeAll(ownerWindow);
            }
        }
        if (stack.isEmpty()) {
            windowToRemove.dispose();
            return false;
        }
        Window top = (Window) stack.peek();
        copyWindowState(top, windowToRemove);
        windowToRemove.dispose();
        currentWindow = top;
        BusyCursor.clearBusy(top);
        top.setVisible(true);
        return true;
    }

    /**
     * Returns the first group that contains child, or null when none does; only the first group is
     * checked when getGuards is null.
     */
    private static Set<Window> findOwnerSet(Window child) {
        Messages2[] guards = WindowHelper.getGuards();
        for (Object ownerKey : ownerWindows.keySet()) {
            Set<Window> windows = (Set) ownerWindows.get(ownerKey);
            if (windows.contains(child)) {
                return windows;
            }
            if (guards == null) {
                break;
            }
        }
        return null;
    }

    /**
     * Replaces the reference; the window parked before is not disposed here.
     */
    public static void setPendingDialog(Window dialog) {
        pendingDialog = dialog;
    }

    /**
     * Runs at the start of every push, so a parked dialog lasts until the next window is pushed.
     */
    public static void disposePending() {
        if (pendingDialog != null) {
            pendingDialog.dispose();
            pendingDialog = null;
        }
    }

    // Drops every session whose window stack starts with the given frame.
    static void removeFrameStacks(JFrame frame) {
        // Keys are gathered first and removed afterwards, because removing from stacks while
        // iterating its entry set would throw ConcurrentModificationException.
        List<Session> keysToRemove = new ArrayList();
        Messages2[] guards = WindowHelper.getGuards();
        Iterator it = stacks.entrySet().iterator();
        boolean check = false;
        boolean removing;
        while (true) {
            if (it.hasNext()) {
                Map.Entry<Session, Stack<Window>> entry = (Map.Entry) it.next();
                Stack windowStack = (Stack) entry.getValue();
                check = windowStack.isEmpty();
                if (guards == null) {
                    removing = true;
                    break;
                }
                // Empty stacks are skipped because get(0) would throw; the match below is by
                // identity, so only that exact frame object counts.
                if (check) {
                    continue;
                }
                if (windowStack.get(0) == frame) {
                    keysToRemove.add(entry.getKey());
                }
                continue;
            }
            it = keysToRemove.iterator();
            removing = false;
            break;
        }
        // Second phase: alternates between checking hasNext on the collected keys and removing the
        // next key from stacks, and returns when none remain.
        while (true) {
            if (removing) {
                if (check) {
                    Session thisFrameKey = (Session) it.next();
                    stacks.remove(thisFrameKey);
                    if (guards != null) {
                        removing = false;
                        continue;
                    }
                }
                return;
            }
            check = it.hasNext();
            removing = true;
        }
    }

    /**
     * A null session gets the last shown window. Otherwise the session's top window is returned; a
     * session with no stack or an empty stack throws inside the try, and the last shown window is
     * returned instead.
     */
    public static Window peekWindow(Session currentFrame) {
        try {
            if (currentFrame == null) {
                Window window = currentWindow;
                return window;
            }
            return (Window) stacks.get(currentFrame).peek();
        } catch (Exception e) {
            return currentWindow;
        }
    }

    /**
     * True only when the session has a stack holding at least one window.
     */
    public static boolean hasWindows(Session frame) {
        if (stacks.isEmpty()) {
            return false;
        }
        Stack windows = (Stack) stacks.get(frame);

        return windows != null && !windows.isEmpty();
    }

}
