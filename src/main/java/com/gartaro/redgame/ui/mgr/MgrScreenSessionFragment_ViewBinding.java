/*
 * Fills MgrScreenSessionFragment's views from the layout in the constructor and attaches a
 * debouncing listener to each of its eight buttons, all forwarding to the same target method.
 * Lookups throw when an id is absent, and the three casts throw when prize, stop-music or next is
 * not an AppCompatButton.
 */
package com.gartaro.redgame.ui.mgr;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartaro.redgame.R;

/**
 * Binds the screen session panel; every button goes to onClick(View), which tells them apart by id.
 */
public class MgrScreenSessionFragment_ViewBinding implements Unbinder {
  /**
   * source must be the root of the session panel's layout, since every id is looked up inside it.
   */
  public MgrScreenSessionFragment_ViewBinding(MgrScreenSessionFragment target, View source) {
    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvGameTip = Utils.findRequiredViewAsType(source, R.id.tv_game_tip, "field 'mTvGameTip'", TextView.class);
    // mLlRanking is bound as a plain View, so any view type in the layout fits.
    target.mLlRanking = Utils.findRequiredView(source, R.id.ll_ranking, "field 'mLlRanking'");
    view = Utils.findRequiredView(source, R.id.btn_prize, "field 'mBtnPrize' and method 'onClick'");
    target.mBtnPrize = Utils.castView(view, R.id.btn_prize, "field 'mBtnPrize'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_stop_music, "field 'mBtnStopMusic' and method 'onClick'");
    target.mBtnStopMusic = Utils.castView(view, R.id.btn_stop_music, "field 'mBtnStopMusic'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onClick'");
    target.mBtnNext = Utils.castView(view, R.id.btn_next, "field 'mBtnNext'", AppCompatButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four numbered buttons are stored as plain View with no cast, unlike prize, stop-music
    // and next, so their layout types are not checked.
    view = Utils.findRequiredView(source, R.id.btn_one, "field 'mBtnOne' and method 'onClick'");
    target.mBtnOne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_two, "field 'mBtnTwo' and method 'onClick'");
    target.mBtnTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_three, "field 'mBtnThree' and method 'onClick'");
    target.mBtnThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_four, "field 'mBtnFour' and method 'onClick'");
    target.mBtnFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The exit button has no field; it is looked up only to attach its listener.
    view = Utils.findRequiredView(source, R.id.btn_exit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nothing is released: fields and listeners set in the constructor stay after unbind.
   */
  @Override
  public void unbind() {
  }
}
