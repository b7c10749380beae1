/*
 * Abstract bridge for fragment transitions held as untyped Objects, plus shared helpers that work
 * on views and transition names. Subclasses implement the transition-specific operations. The
 * concrete methods collect target views, find named views, compute screen bounds, and swap or
 * remap transition names. The name helpers set their restore or remap step as a one-shot pre-draw
 * callback on the scene root, so changed names hold only until just before the next draw.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UnknownNullness")
public abstract class TransitionHelper {
    public abstract void addTarget(Object transitionObj, View view);

    public abstract void addTargets(Object transitionObj, View view, ArrayList<View> arrayList);

    public abstract void beginDelayedTransition(ViewGroup viewGroup, Object obj);

    public abstract Object clone(Object obj);

    public abstract Object composeTransitions(Object obj, Object obj2, Object obj3);

    public abstract void excludeTarget(Object transitionObj, View view);

    public abstract void excludeTargets(Object transitionObj, ArrayList<View> arrayList);

    public abstract Object copyTransition(Object transitionObj);

    public abstract boolean isTransitionSupported(Object transitionObj);

    public abstract Object mergeTransitions(Object obj, Object obj2, Object obj3);

    public abstract void removeTarget(Object transitionObj, View view);

    public abstract void removeTargets(Object transitionObj, View view, ArrayList<View> arrayList);

    public abstract void replaceTargets(Object transitionObj, ArrayList<View> arrayList, ArrayList<View> arrayList2);

    public abstract void setEpicenterRect(Object transitionObj, Rect rect);

    public abstract void setSharedElementTransitions(Object fragmentObj, Object obj, ArrayList<View> arrayList, Object obj2, ArrayList<View> arrayList2, Object obj3, ArrayList<View> arrayList3);

    public abstract void setTargets(Object transitionObj, ArrayList<View> arrayList, ArrayList<View> arrayList2);

    /**
     * Fills epicenter with the view's on-screen rectangle; a view at (100, 200) sized 50x30 gives
     * (100, 200, 150, 230).
     */
    public void getBoundsOnScreen(View view, Rect epicenter) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        epicenter.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }

    /**
     * Returns the names in list order and clears each view's name as it goes, so callers must keep
     * the list to restore them; a null name is stored as null.
     */
    public ArrayList<String> captureTransitionNames(ArrayList<View> views) {
        ArrayList<String> transitionNames = new ArrayList();
        int size = views.size();
        for (int i = 0; i < size; i++) {
            View view = views.get(i);
            transitionNames.add(ViewCompat.getTransitionName(view));
            ViewCompat.setTransitionName(view, null);
        }
        return transitionNames;
    }

    // Gives the incoming views the outgoing names, then restores all names before the next draw.
    public void swapSharedElements(View sceneRoot, final ArrayList<View> sharedElementsOut, final ArrayList<View> sharedElementsIn, final ArrayList<String> inNames, Map<String, String> nameOverrides) {
        // Loops over the size of sharedElementsIn on every list, so sharedElementsOut and inNames
        // must be at least that long.
        final int numSharedElements = sharedElementsIn.size();
        final ArrayList<String> outNames = new ArrayList();
        for (int i = 0; i < numSharedElements; i++) {
            View sharedElement = sharedElementsOut.get(i);
            String name = ViewCompat.getTransitionName(sharedElement);
            outNames.add(name);
            if (name != null) {
                ViewCompat.setTransitionName(sharedElement, null);
                // nameOverrides maps an outgoing name to its incoming name, and the incoming view
                // whose inNames entry matches takes the outgoing name. For example, if "a" maps to
                // "b" and inNames[1] is "b", then sharedElementsIn[1] is renamed "a".
                String inName = nameOverrides.get(name);
                for (int j = 0; j < numSharedElements; j++) {
                    if (inName.equals(inNames.get(j))) {
                        ViewCompat.setTransitionName(sharedElementsIn.get(j), name);
                        break;
                    }
                }
            }
        }
        // Before the next draw, each incoming and outgoing view gets back the name it had.
        OneShotPreDrawListener.add(sceneRoot, new Runnable() {
            public void run() {
                for (int i = 0; i < numSharedElements; i++) {
                    ViewCompat.setTransitionName(sharedElementsIn.get(i), inNames.get(i));
                    ViewCompat.setTransitionName(sharedElementsOut.get(i), outNames.get(i));
                }
            }
        });
    }

    /**
     * Visibility 0 is View.VISIBLE. Collects visible leaf views, but a ViewGroup flagged as a
     * transition group is added whole in place of its children; hidden subtrees are skipped.
     */
    public void addVisibleTargets(ArrayList<View> views, View view) {
        if (view.getVisibility() == 0) {
            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                if (ViewGroupCompat.isTransitionGroup(parent)) {
                    views.add(parent);
                } else {
                    int count = parent.getChildCount();
                    for (int i = 0; i < count; i++) {
                        addVisibleTargets(views, parent.getChildAt(i));
                    }
                }
            } else {
                views.add(view);
            }
        }
    }

    /**
     * Maps transition names to views across the visible subtree; a later view with the same name
     * overwrites the earlier one, and the children of a hidden view are not searched.
     */
    public void findNamedViews(Map<String, View> namedViews, View view) {
        if (view.getVisibility() == 0) {
            String transitionName = ViewCompat.getTransitionName(view);
            if (transitionName != null) {
                namedViews.put(transitionName, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    findNamedViews(namedViews, parent.getChildAt(i));
                }
            }
        }
    }

    /**
     * Before the next draw, replaces each shared element's name with the approvedNames key whose
     * value equals it, or null when none matches; views without a name keep no name.
     */
    public void mapTransitionNames(View sceneRoot, final ArrayList<View> sharedElements, final Map<String, String> approvedNames) {
        OneShotPreDrawListener.add(sceneRoot, new Runnable() {
            public void run() {
                int numSharedElements = sharedElements.size();
                for (int i = 0; i < numSharedElements; i++) {
                    View view = sharedElements.get(i);
                    String originalName = ViewCompat.getTransitionName(view);
                    if (originalName != null) {
                        ViewCompat.setTransitionName(view, TransitionHelper.findKeyForValue(approvedNames, originalName));
                    }
                }
            }
        });
    }

    /**
     * Before the next draw, looks up each view's current name in originalNames and sets the mapped
     * value, which is null when the name is absent.
     */
    public void restoreTransitionNames(ViewGroup sceneRoot, final ArrayList<View> sharedElements, final Map<String, String> originalNames) {
        OneShotPreDrawListener.add(sceneRoot, new Runnable() {
            public void run() {
                int numSharedElements = sharedElements.size();
                for (int i = 0; i < numSharedElements; i++) {
                    View view = sharedElements.get(i);
                    ViewCompat.setTransitionName(view, originalNames.get(ViewCompat.getTransitionName(view)));
                }
            }
        });
    }

    /**
     * Breadth-first walk that appends ancestor and all its descendants after the list's current
     * end, with the loop bound growing as children are added. Only the first preSize entries are
     * checked for duplicates, so a view already listed before the call is skipped along with its
     * subtree.
     */
    public static void addUniqueDescendants(List<View> views, View ancestor) {
        int preSize = views.size();
        if (!containsViewUpTo(views, ancestor, preSize)) {
            views.add(ancestor);
            for (int i = preSize; i < views.size(); i++) {
                View view = views.get(i);
                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    int childCount = viewGroup.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View child = viewGroup.getChildAt(j);
                        if (!containsViewUpTo(views, child, preSize)) {
                            views.add(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares by identity (==) over the first count entries only.
     */
    public static boolean containsViewUpTo(List<View> views, View childView, int count) {
        for (int i = 0; i < count; i++) {
            if (views.get(i) == childView) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Reverse lookup that returns the first key, in map iteration order, whose value equals value,
     * or null when there is none; value must be non-null.
     */
    public static String findKeyForValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
