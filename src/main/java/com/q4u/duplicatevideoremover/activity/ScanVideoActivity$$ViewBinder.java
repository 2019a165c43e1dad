/*
 * Binds ScanVideoActivity's views for ButterKnife. bind creates an InnerUnbinder, which finds
 * R.id.materialViewPager in the source and assigns it to mViewPager. If the view is absent,
 * findRequiredViewAsType fails. unbind clears that field and the held target, and a second call
 * throws IllegalStateException.
 */
package com.q4u.duplicatevideoremover.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.q4u.duplicatevideoremover.R;

public class ScanVideoActivity$$ViewBinder<T extends ScanVideoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ScanVideoActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mViewPager = finder.findRequiredViewAsType(source, R.id.materialViewPager, "field 'mViewPager'", MaterialViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mViewPager = null;

      this.target = null;
    }
  }
}
