/*
 * Connects SkinPreviewActivity to its layout. The constructor looks up the four buttons under the
 * given root view, assigns the favourite button to mFavBtn, and routes clicks on all of them to
 * onBtnsClick through debouncing listeners. The views are kept in fields so unbind can detach
 * their listeners and clear the activity's reference; after unbind the object cannot be used
 * again.
 */
package com.evmelin.skins.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmelin.skins.R;

public class SkinPreviewActivity_ViewBinding implements Unbinder {
  private SkinPreviewActivity target;

  private View viewFavourite;

  private View viewShareSkin;

  private View viewSaveSkinToGallery;

  private View viewSaveSkinToGame;

  /**
   * Uses the window's decor view as the root, so the whole activity layout is searched.
   */
  @UiThread
  public SkinPreviewActivity_ViewBinding(SkinPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SkinPreviewActivity_ViewBinding(final SkinPreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the ID is missing, and the favourite
    // view must also cast to ImageView.
    view = Utils.findRequiredView(source, R.id.btn_favourite, "field 'mFavBtn' and method 'onBtnsClick'");
    target.mFavBtn = Utils.castView(view, R.id.btn_favourite, "field 'mFavBtn'", ImageView.class);
    viewFavourite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnsClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_skin_btn, "method 'onBtnsClick'");
    viewShareSkin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnsClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_skin_to_gallery, "method 'onBtnsClick'");
    viewSaveSkinToGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnsClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_skin_to_game, "method 'onBtnsClick'");
    viewSaveSkinToGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBtnsClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SkinPreviewActivity target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavBtn = null;

    viewFavourite.setOnClickListener(null);
    viewFavourite = null;
    viewShareSkin.setOnClickListener(null);
    viewShareSkin = null;
    viewSaveSkinToGallery.setOnClickListener(null);
    viewSaveSkinToGallery = null;
    viewSaveSkinToGame.setOnClickListener(null);
    viewSaveSkinToGame = null;
  }
}
