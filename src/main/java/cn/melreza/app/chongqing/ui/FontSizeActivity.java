/*
 * Font size picker with three choices. initData checks the button whose scale equals the stored
 * Hawk value, and a new choice stores its scale, applies it to the app resources and recreates the
 * screen.
 */
package cn.melreza.app.chongqing.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melreza.app.chongqing.R;
import cn.melreza.app.chongqing.util.FontDisplayUtil;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.orhanobut.hawk.Hawk;

/**
 * 字体大小：保存到 Hawk "FONT_SCALE"，由 FontDisplayUtil 应用
 */
public class FontSizeActivity extends BaseActivity {

    /**
     * Parallel to SCALES: index i pairs a radio button with its scale, so both arrays must keep
     * the same length and order.
     */
    private static final int[] IDS = {R.id.rb_standard, R.id.rb_large, R.id.rb_larger};
    private static final float[] SCALES = {1.0f, 1.15f, 1.3f};

    private RadioGroup mRgFont;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_font_size;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();

        ((TextView) findViewById(R.id.tv_centertitle)).setText(getString(R.string.string_font_size));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRgFont = findViewById(R.id.rg_font);
    }

    @Override
    protected void initData() {
        float scale = Hawk.get("FONT_SCALE", 1.0f);
        for (int i = 0; i < SCALES.length; i++) {
            // Exact float match only; a stored value equal to none of SCALES leaves no button
            // checked.
            if (SCALES[i] == scale) {
                mRgFont.check(IDS[i]);
            }
        }
        // Attached after the initial check, so restoring the saved choice neither stores it again
        // nor recreates the screen.
        mRgFont.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < IDS.length; i++) {
                    if (IDS[i] == checkedId) {
                        Hawk.put("FONT_SCALE", SCALES[i]);
                    }
                }
                FontDisplayUtil.initFontDisplay(getApplicationContext());
                // The activity reloads with the new scale, e.g. choosing rb_large stores 1.15
                // before this runs.
                recreate();
            }
        });
    }
}
