/*
 * Pages of the message-centre and my-cases screens, reusing MainVPAdapter's list-backed paging
 * unchanged.
 */
package cn.melreza.app.chongqing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * 消息中心 / 我的办件的分页
 */
public class MsgVPAdapter extends MainVPAdapter {

    public MsgVPAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm, fragments);
    }
}
