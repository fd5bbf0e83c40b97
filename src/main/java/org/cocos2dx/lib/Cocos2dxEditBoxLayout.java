/*
 * Builds a horizontal strip that holds an edit box plus ok and cancel buttons, and relays the edit
 * box's lifecycle to the engine. Each listener runs on the UI thread and posts engine callbacks
 * through runOnGLThread, tagged with the index passed to createEditBox. Gaining focus reports that
 * editing began, text changes report edits, and losing focus reports the final text, cancel flag
 * and end action. The buttons end editing by hiding the keyboard and moving focus to the GL
 * surface view, which triggers that focus-loss path. The public fields stay null until
 * createEditBox runs.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Cocos2dxEditBoxLayout extends LinearLayout {
	private static final String TAG = Cocos2dxEditBoxLayout.class.getSimpleName();
	private Cocos2dxActivity mCocos2dxActivity;
	public Button buttonOK;
	public Button buttonCancel;
	public Cocos2dxEditBox editBox;
	public int index;

	public Cocos2dxEditBoxLayout(Context pContext) {
		super(pContext);
		mCocos2dxActivity = ((Cocos2dxActivity) Cocos2dxActivity.getContext());
	}
	
	public void createEditBox(final int index, final ResizeLayout mFrameLayout) {
		this.index = index;
		final Cocos2dxEditBox editBox = new Cocos2dxEditBox(mCocos2dxActivity);
		
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.LTGRAY);
		
		editBox.setFocusable(true);
		editBox.setFocusableInTouchMode(true);
		editBox.setInputFlag(5);
		editBox.setInputMode(6);
		editBox.setReturnType(0);
		editBox.setHintTextColor(Color.GRAY);
		editBox.setTextColor(Color.WHITE);
		editBox.setSingleLine();
		editBox.setOpenGLViewScaleX(0);
		editBox.setPadding(20, 0, 0, 20);
		// The Boolean tag starts false and becomes true on the first focus change, so text set
		// before the box is ever focused is not reported as an edit.
		editBox.setTag(false);
		editBox.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void afterTextChanged(final Editable s) {
				/* Do not call editBoxEditingChanged when a calling a method to change EditBox's text string. */
	             if (!editBox.getChangedTextProgrammatically() && (Boolean)editBox.getTag()) {
					 mCocos2dxActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxEditBoxHelper.__editBoxEditingChanged(index, s.toString());
						}
					});

	             }
	             // The flag is cleared after every change, so a programmatic set suppresses only
	             // the single change that follows it.
	             editBox.setChangedTextProgrammatically(false);
			}
	     });
		editBox.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Any focus change, gained or lost, turns on edit reporting and clears a stale
				// programmatic flag.
				editBox.setTag(true);
				editBox.setChangedTextProgrammatically(false);
				if (hasFocus){
					mCocos2dxActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							editBox.endAction = 0;
							Cocos2dxEditBoxHelper.__editBoxEditingDidBegin(index);
						}
					});

					// Clearing cancel here keeps a cancel from an earlier session from carrying
					// over.
					editBox.setCancel(false);
					editBox.setSelection(editBox.getText().length());
					
					mFrameLayout.setEnableForceDoLayout(true);
					mCocos2dxActivity.getGLSurfaceView().setSoftKeyboardShown(true);
					Log.d(TAG, "edit box get focus");
				} else {
					// Text and cancel are read now on the UI thread and captured, so the GL thread
					// reports their values at the moment focus was lost; endAction is read only
					// when the runnable runs.
					final String text = new String(editBox.getText().toString());
					final boolean cancel = editBox.isCancel();
					mCocos2dxActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							int action = editBox.endAction;
							Cocos2dxEditBoxHelper.__editBoxEditingDidEnd(index, text, cancel, action);
						}
					});
					mCocos2dxActivity.hideVirtualButton();
					mFrameLayout.setEnableForceDoLayout(false);
					
					Log.d(TAG, "edit box lose focus");
				}
			}
		});
		
        //get event when enter hit, for single line edit box, the default behavior is lost focus.  
		editBox.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down Enter is handled; key-up and every other key fall through as
                // unhandled.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                	/* isMultiLine is false is single line. */
                	if ((editBox.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == InputType.TYPE_TEXT_FLAG_MULTI_LINE) {
                		return false;
                	} else {
	                	/* Hide Sofe Keyboard for single line edit box. */
						Cocos2dxEditBoxHelper.closeKeyboardOnUiThread(index);
	                    return true;
                	}
                }
				return false;
			}
		});
		
	    editBox.setOnEditorActionListener(new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean ret = false;
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				// NEXT stores end action 1 before the keyboard closes, so the focus-loss report
				// carries it; DONE closes the keyboard but returns false, leaving default handling
				// to run as well.
				editBox.endAction = 1;
				Cocos2dxEditBoxHelper.closeKeyboardOnUiThread(index);
				ret = true;
			} else if (actionId == EditorInfo.IME_ACTION_DONE) {
				Cocos2dxEditBoxHelper.closeKeyboardOnUiThread(index);
			}
			return ret;
			}
		});
	    
		final LayoutParams editBoxParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 6 dp is converted to pixels by display density, for example 12 px at density 2.0; the
		// top margin of 10 stays in raw pixels.
		final int leftMargin = convertDipsToPixels(6.0f);
		editBoxParams.leftMargin = leftMargin;
		editBoxParams.rightMargin = leftMargin;
		editBoxParams.topMargin = 10;
		// Weight 1 lets the edit box take the width left over by the two fixed-width buttons.
		editBoxParams.weight = 1;
		
		this.editBox = editBox;
		addView(this.editBox, editBoxParams);
		
		buttonOK = new Button(getContext());
		buttonOK.setText("ok");
		buttonOK.setWidth(180);
		buttonOK.setHeight(140);
		buttonOK.setTextColor(0xff157efb);
		buttonOK.getBackground().setAlpha(0);
		buttonOK.setTextSize(16);
		buttonOK.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Acts only when the GL view records the keyboard as shown: it then hides the keyboard
			// from the focused view and moves focus to the GL view, which ends editing through the
			// focus listener.
			if (mCocos2dxActivity.getGLSurfaceView().isSoftKeyboardShown() == true) {
				InputMethodManager imm = (InputMethodManager) mCocos2dxActivity.getGLSurfaceView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
				View view = ((Activity) mCocos2dxActivity.getGLSurfaceView().getContext()).getCurrentFocus();
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				mCocos2dxActivity.getGLSurfaceView().requestFocus();
				mCocos2dxActivity.getGLSurfaceView().setSoftKeyboardShown(false);
			}
		}
		});
		addView(buttonOK);

		buttonCancel = new Button(getContext());
		buttonCancel.setText("cancel");
		buttonCancel.setWidth(240);
		buttonCancel.setHeight(140);
		buttonCancel.setTextColor(0xff157efb);
		buttonCancel.getBackground().setAlpha(0);
		buttonCancel.setTextSize(16);
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel is flagged before focus moves, so the focus-loss report sends cancel as
				// true; if the keyboard is not shown, the flag waits until the next focus gain
				// clears it.
				editBox.setCancel(true);
				if (mCocos2dxActivity.getGLSurfaceView().isSoftKeyboardShown() == true) {
					InputMethodManager imm = (InputMethodManager) mCocos2dxActivity.getGLSurfaceView().getContext().getSystemService(Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
					View view = ((Activity) mCocos2dxActivity.getGLSurfaceView().getContext()).getCurrentFocus();
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					mCocos2dxActivity.getGLSurfaceView().requestFocus();
					mCocos2dxActivity.getGLSurfaceView().setSoftKeyboardShown(false);
				}
			}
		});
		addView(buttonCancel);
	}
	
	private int convertDipsToPixels(final float pDIPs) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel, so 6.0 dp at density 1.5 gives 9.
		final int pixels = Math.round(pDIPs * scale);
		return pixels;
	}

	public void showEditBox(){
	}

	public void hideEditBox(){
	}
}
