package com.eldano.sportsman.widget;

import android.content.Intent;

/**
 * 탭 인텐트
 */
public class TabIntent {
  /** 인덱스 */
  int index;
  
  /** 인텐트 */
  Intent intent;
  
  /** 생성자 */
  public TabIntent() {
    
  }
}
