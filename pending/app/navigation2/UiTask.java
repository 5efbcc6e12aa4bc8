/*
 * Packages one deferred UI action as a Runnable: kind selects the action in run, and target, arg
 * and extra carry its inputs, whose types depend on kind. The actions are scrolling a RecyclerView
 * to a position, attaching a badge to a toolbar menu item, delivering a result or an intent-sender
 * failure through a ResultRegistry, passing a state to a BottomSheetBehavior, and applying a
 * typeface. Each constructor decides which object goes in which field, so the casts in run hold
 * only when kind matches that layout.
 */
package app.navigation2;

import scroll.LayoutManager;
import scroll.ScrollerBase;
import scroll.SnapSmoothScroller;

import results.ActivityResultCallback;
import app.intent.RegistryEntry;
import resources.R;
import registry.ResultRegistry;

import outcome.ActivityResultOutcome;

import badgeutils.BadgeUtils;

import badge.BadgeDrawable;
import badge.BadgeState;

import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.Serializable;

import net.gardaro.samfpagomovil.comun.view.CustomSmoothScroller.Snap;
import net.gardaro.samfpagomovil.comun.view.FixedToolbar;
import net.gardaro.samfpagomovil.main.productos.view.DetalleProductoFragment;

public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;
    public final Object extra;

    /**
     * With this constructor the caller picks kind and must supply the field types run casts for
     * it; for example, kind 0 needs a DetalleProductoFragment target and a RecyclerView extra.
     */
    public UiTask(final int arg, final int kind, final Object target, final Object extra) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    /**
     * The registry goes in extra and the request code in arg; kind 2 expects target to be an
     * ActivityResultOutcome, and kind 3 expects an IntentSender.SendIntentException.
     */
    public UiTask(final ResultRegistry registry, int code, final Object target, final int kind) {
        this.kind = kind;
        this.extra = registry;
        this.arg = code;
        this.target = target;
    }

    public UiTask(final TextView textView, final Typeface typeface, final int style) {
        this.kind = 5;
        this.target = textView;
        this.extra = typeface;
        this.arg = style;
    }

    public UiTask(final BottomSheetBehavior behavior, final View view, final int state) {
        this.kind = 4;
        this.extra = behavior;
        this.target = view;
        this.arg = state;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Default covers kind 5 and any kind outside 0 to 4, so an unexpected kind whose
            // target is not a TextView fails with ClassCastException.
            default: {
                ((TextView)this.target).setTypeface((Typeface)this.extra, this.arg);
                return;
            }
            case 4: {
                ((BottomSheetBehavior)this.extra).L(this.arg, (View)this.target, false);
                return;
            }
            case 3: {
                ((ResultRegistry)this.extra).onLaunch(this.arg, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException)this.target));
                return;
            }
            case 2: {
                final Serializable outputItem = (Serializable)((ActivityResultOutcome)this.target).value;
                final ResultRegistry resultRegistry = (ResultRegistry)this.extra;
                final int arg = this.arg;
                final String key = (String)resultRegistry.codeToKey.get(arg);
                // A request code with no mapped key drops the result silently.
                if (key != null) {
                    final RegistryEntry entry = (RegistryEntry)resultRegistry.keyToEntry.get(key);
                    if (entry != null) {
                        final ActivityResultCallback callback = entry.callback;
                        // The callback runs only if the key was still pending; a repeat delivery
                        // finds remove returning false and is skipped.
                        if (resultRegistry.pendingKeys.remove(key)) {
                            callback.onActivityResult(outputItem);
                        }
                    }
                    else {
                        // With no registered entry, the key leaves unclaimedKeys and the result is
                        // stored in unclaimedResults, replacing any earlier value for that key.
                        resultRegistry.unclaimedKeys.remove(key);
                        resultRegistry.unclaimedResults.put(key, outputItem);
                    }
                }
                return;
            }
            case 1: {
                final BadgeDrawable badgeDrawable = (BadgeDrawable)this.extra;
                final FixedToolbar fixedToolbar = (FixedToolbar)this.target;
                ActionMenuView actionMenuView = null;
                // Only the first ActionMenuView child of the toolbar is searched; if there is
                // none, no badge is attached.
                for (int i = 0; i < fixedToolbar.getChildCount(); ++i) {
                    final View child = fixedToolbar.getChildAt(i);
                    if (child instanceof ActionMenuView) {
                        actionMenuView = (ActionMenuView)child;
                        break;
                    }
                }
                // Menu item view whose item id matches the badge's target id
                ActionMenuItemView referenceView = null;
                if (actionMenuView != null) {
                    for (int j = 0; j < actionMenuView.getChildCount(); ++j) {
                        final View childAt = actionMenuView.getChildAt(j);
                        if (childAt instanceof ActionMenuItemView) {
                            final ActionMenuItemView itemView = (ActionMenuItemView)childAt;
                            if (itemView.getItemData().p == this.arg) {
                                referenceView = itemView;
                                break;
                            }
                        }
                    }
                }
                // If no menu item matches arg, the badge is left untouched.
                if (referenceView != null) {
                    final Resources resources = fixedToolbar.getResources();
                    final int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.mtrl_badge_toolbar_action_menu_item_horizontal_offset);
                    final BadgeState state = badgeDrawable.state;
                    // Default and overriding state get the same offset, and the coordinates are
                    // recomputed after each axis before the badge is attached and its bounds
                    // updated against the found view.
                    state.defaultState.horizontalOffset = dimensionPixelOffset;
                    state.overridingState.horizontalOffset = dimensionPixelOffset;
                    badgeDrawable.updateBadgeCoordinates();
                    final int dimensionPixelOffset2 = resources.getDimensionPixelOffset(R.dimen.mtrl_badge_toolbar_action_menu_item_vertical_offset);
                    final BadgeState state2 = badgeDrawable.state;
                    state2.defaultState.verticalOffset = dimensionPixelOffset2;
                    state2.overridingState.verticalOffset = dimensionPixelOffset2;
                    badgeDrawable.updateBadgeCoordinates();
                    BadgeUtils.attachBadgeDrawable(badgeDrawable, referenceView);
                    BadgeUtils.updateBadgeBounds(badgeDrawable, referenceView);
                }
                return;
            }
            case 0: {
                // A new scroller that snaps to the top targets position arg; the scroll is skipped
                // when the RecyclerView has no layout manager.
                final ScrollerBase scrollerBase = new SnapSmoothScroller(((DetalleProductoFragment)this.target).getContext(), Snap.TOP);
                scrollerBase.targetPosition = this.arg;
                final LayoutManager layoutManager = ((RecyclerView)this.extra).getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.startSmoothScroll(scrollerBase);
                }
                return;
            }
        }
    }
}
