/*
 * Supplies a ViewPager with a strip of weather cards, each inflated once by addNewItem and kept in
 * viewList. instantiateItem adds the stored card to the pager, and destroyItem takes it off again
 * while keeping it for reuse. A tap highlights the tapped card, clears the rest, and reports its
 * position to the fragment passed in, which must implement WeatherPagerCallbackListener. Each page
 * takes a fifth of the pager width.
 */
package com.zalratix.BonRack.Outfit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratix.BonRack.R;
import com.zalratix.BonRack.library.CallbackListener;

import java.util.ArrayList;
import java.util.List;

import library.fontweather;

public class WeatherInfoViewPagerAdapter extends PagerAdapter
{
    /**
     * Cards in page order. Positions here are the pager positions and the tags set on each card.
     */
    private List<View> viewList = new ArrayList<View>();
    private LayoutInflater mLayoutInflater;
    private Activity mActivity;

    private Typeface font;
    private Fragment mFrag;

    private CallbackListener.WeatherPagerCallbackListener mListener;

    public WeatherInfoViewPagerAdapter(Activity activity, Fragment frag)
    {
        mActivity = activity;
        mLayoutInflater= (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFrag = frag;
        SetTypeFace();
        BuildListener();
    }

    private void BuildListener()
    {
        try
        {
            // The constructor fails fast with a ClassCastException when the fragment does not
            // implement the callback.
            mListener = (CallbackListener.WeatherPagerCallbackListener) mFrag;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(mActivity.toString() + " must implement WeatherPagerCallbackListener");
        }
    }

    private void SetTypeFace()
    {
        font = Typeface.createFromAsset(mActivity.getAssets(), "font/fontweather.ttf");
    }

    View.OnClickListener mPagerDateViewOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag is the position set in instantiateItem.
            int position = (int)v.getTag();

            v.setBackgroundColor(0x99ffffff);
            // Every other card is cleared so that only one stays highlighted.
            for(int i=0; i<viewList.size(); i++)
            {
                if(i != position)
                {
                    viewList.get(i).setBackgroundColor(Color.TRANSPARENT);
                }
            }

            mListener.DataViewOnClick(position);
        }
    };

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Only detaches the card. It stays in viewList so that a later instantiateItem can add the
        // same view again.
        if(position < viewList.size())
        {
            container.removeView(viewList.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View v;
        if(position >= viewList.size())
        {
            v =  null;
        }
        else
        {
            v = viewList.get(position);
            v.setTag(position);
            // The first card is highlighted whenever it is added to the container.
            if(position == 0)
                v.setBackgroundColor(0x99ffffff);
            v.setOnClickListener(mPagerDateViewOnClick);
            container.addView(v, 0);
        }

        return v;
    }

    @Override
    public int getCount()
    {
        return viewList.size();
    }

    // 表示正在看的這個page的實體寬度相對應全部page總寬的比例
    @Override
    public float getPageWidth(int page)
    {
        // With the default width of 1.0, each page gets 0.2, so five cards fit across the pager.
        return super.getPageWidth(page) * 0.2f;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1)
    {
        // instantiateItem returns the card view itself as the key, so comparing by identity is
        // enough.
        return arg0 == arg1;
    }

    public void addNewItem(WeatherInfoData mWeatherInfoData)
    {
        View myView = mLayoutInflater.inflate(R.layout.frg_outfit_recom_weather_info, null);

        TextView WeatherIcon = (TextView) myView.findViewById(R.id.outfit_recom_weather_icon);
        TextView WeatherTemp = (TextView) myView.findViewById(R.id.outfit_recom_weather_temp);
        TextView WeatherData = (TextView) myView.findViewById(R.id.outfit_recom_weather_data);

        WeatherIcon.setTypeface(font);
        WeatherTemp.setTypeface(font);

        // WeatherCode must be a numeric string, or Integer.valueOf throws NumberFormatException.
        WeatherIcon.setText(fontweather.getUnicodeFromCode(Integer.valueOf(mWeatherInfoData.WeatherCode)));
        WeatherTemp.setText(mWeatherInfoData.nowTemp + fontweather.getUnicodeCelcius());
        WeatherData.setText(mWeatherInfoData.DateTime_1);
        WeatherIcon.setTextColor(0xffdaa520);

        // The card is appended at the next position, which getCount reports from then on.
        viewList.add(myView);
    }

    public static class WeatherInfoData
    {
        /**
         * Plain data holder. addNewItem shows only WeatherCode, nowTemp and DateTime_1.
         */
        public String CityName;
        public String DateTime_1;
        public String DateTime_2;
        public String WeatherCode;
        public String nowTemp;
        public int LuckyColor;
    }

}
