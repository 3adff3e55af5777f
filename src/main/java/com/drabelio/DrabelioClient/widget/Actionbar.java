/*
 * Wraps an inflated action bar layout, finding the back arrow, title and right-hand action image
 * once in the constructor and exposing setters for their click behaviour. The constructor throws
 * NotInitException when the container or any of the three views is missing, so the other methods
 * use the fields without null checks.
 */
package com.drabelio.DrabelioClient.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabelio.DrabelioClient.R;
import com.drabelio.DrabelioClient.exceptions.NotInitException;

/**
 * Actionbar：返回箭头、标题和右侧操作按钮
 */
public class Actionbar
{
	private ImageView mArrow, mSearch;
	private TextView mTitle;

	public Actionbar(ViewGroup actionbar) throws NotInitException
	{
		if (actionbar == null)
			throw new NotInitException();

		mArrow = (ImageView) actionbar.findViewById(R.id.actionbar_arrow);
		mTitle = (TextView) actionbar.findViewById(R.id.actionbar_title);
		mSearch = (ImageView) actionbar.findViewById(R.id.actionbar_search);

		if (mArrow == null || mTitle == null || mSearch == null)
			throw new NotInitException();
	}

	/**
	 * 点击箭头后结束activity
	 */
	public void setOnClickFinish(final Activity activity)
	{
		getArrow().setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				activity.finish();
			}
		});
		// Visibility decides the final listener: a visible arrow finishes the activity, a hidden
		// one gets its listener cleared.
		if (getArrow().getVisibility() == View.VISIBLE)
			getArrow().setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					activity.finish();
				}
			});
		else
		{
			getArrow().setOnClickListener(null);
		}
	}

	/**
	 * 点击返回
	 */
	public void setOnClickBack(View.OnClickListener onClickBack)
	{
		getArrow().setOnClickListener(onClickBack);
	}

	/**
	 * 点击搜索触发事件
	 */
	public void setAction(int resId, View.OnClickListener onClickAction)
	{
		// A resource id of zero or less leaves the button as it was, hidden or with its previous
		// action.
		if (resId > 0)
		{
			mSearch.setBackgroundResource(resId);
			mSearch.setOnClickListener(onClickAction);
			mSearch.setVisibility(View.VISIBLE);
			// The listener removes itself on the first pre-draw and returns true, so that frame is
			// drawn normally.
			mSearch.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{
				@Override public boolean onPreDraw()
				{
					mSearch.getViewTreeObserver().removeOnPreDrawListener(this);
					return true;
				}
			});
		}
	}

	private ImageView getArrow()
	{
		return mArrow;
	}

	public TextView getTitle()
	{
		return mTitle;
	}

	public ImageView getSearch()
	{
		return mSearch;
	}
}
