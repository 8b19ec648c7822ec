package com.eldano.sportsman.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * 탭 페이저 어댑터
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

  /** 프래그먼트 클래스 이름 목록 */
  protected SparseArray fragmentClassNames;

  /** 콘텍스트 */
  protected Context context;

  /** 타이틀들 */
  protected String[] titles;

  /** the current Fragment */
  protected Fragment currentFragment;

  /**
   * 생성자
   *
   * @param fragmentManager 프래그먼트 매니저
   * @param fragmentClassNames 프래그먼트 클래스 이름 목록
   * @param context 콘텍스트
   * @param titles 타이틀들
   */
  public TabPagerAdapter(
      FragmentManager fragmentManager, SparseArray fragmentClassNames, Context context, String[] titles) {
    super(fragmentManager);

    this.fragmentClassNames = fragmentClassNames;
    this.context = context;
    this.titles = titles;
  }

  @Override
  public Fragment getItem(final int position) {
    // Keys in fragmentClassNames must be 0 to count-1, because lookup is by key while getCount
    // uses size. FragmentPagerAdapter calls this only when no fragment exists yet for the
    // position.
    return Fragment.instantiate(context, (String)fragmentClassNames.get(position));
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    // Updated on every primary-item callback, so it always holds the fragment currently shown.
    currentFragment = (Fragment)object;
  }

  @Override
  public int getCount() {
    return fragmentClassNames.size();
  }

  @Override
  public CharSequence getPageTitle(final int position) {
    // titles must have an entry for every position up to getCount.
    return titles[position];
  }
}
