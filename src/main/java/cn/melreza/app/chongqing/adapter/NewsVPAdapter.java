package cn.melreza.app.chongqing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * 资讯栏目的分页
 */
public class NewsVPAdapter extends MainVPAdapter {

    /**
     * Tabs are the fragments in list order, as in MainVPAdapter.
     */
    public NewsVPAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
