/*
 * Binds StoreActivity's four annotated view fields and routes clicks on each of them to
 * target.onClick. bind looks up each id in the source, fails if the view is absent, casts it to
 * the field type and sets a debouncing listener. unbind clears the fields so the activity no
 * longer holds the views.
 */
package com.talsaza.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talsaza.R;

public class StoreActivity$$ViewBinder<T extends StoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string goes into the error message when the view is missing.
    view = finder.findRequiredView(source, R.id.store_ib_video, "field 'ib_video' and method 'onClick'");
    target.ib_video = finder.castView(view, R.id.store_ib_video, "field 'ib_video'");
    // DebouncingOnClickListener ignores repeated clicks that arrive before the previous one is
    // handled, so a quick double tap starts one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.store_ib_image, "field 'ib_image' and method 'onClick'");
    target.ib_image = finder.castView(view, R.id.store_ib_image, "field 'ib_image'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.store_ib_music, "field 'ib_music' and method 'onClick'");
    target.ib_music = finder.castView(view, R.id.store_ib_music, "field 'ib_music'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The ad view also gets this listener, though onClick has no branch for its id.
    view = finder.findRequiredView(source, R.id.adView, "field 'adView' and method 'onClick'");
    target.adView = finder.castView(view, R.id.adView, "field 'adView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override public void unbind(T target) {
    target.ib_video = null;
    target.ib_image = null;
    target.ib_music = null;
    target.adView = null;
  }
}
