/*
 * Shows an instant messaging group's details: its members in a four-column grid, plus a footer
 * holding the member count, the group name, a message-block switch and exit or dissolve buttons.
 * onCreate reads the group id from the intent and takes the locally cached EMGroup. It then starts
 * a background refresh from the server that picks the owner or member buttons and sets the switch,
 * builds the list, and asks the app API for the members' profiles. Group SDK calls run on plain
 * threads and post their outcome back with runOnUiThread. Leaving or dissolving the group also
 * finishes the open chat screen through ChatActivity.activityInstance.
 */
package com.miterix.sunbar.activity.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.util.EMLog;
import com.miterix.androidhelper.callback.RetrofitCallback;
import com.miterix.androidhelper.dialog.DialogLoading;
import com.miterix.androidhelper.net.ResponseDto;
import com.miterix.androidhelper.widget.SettingItemArrow;
import com.miterix.sunbar.R;
import com.miterix.sunbar.activity.HomePageActivity;
import com.miterix.sunbar.base.BaseRvAdapter;
import com.miterix.sunbar.base.BaseSunbarActivity;
import com.miterix.sunbar.bean.UserIdList;
import com.miterix.sunbar.bean.UserInfo;
import com.miterix.sunbar.net.APIRequest;
import com.miterix.sunbar.utils.ImgLoader;
import com.miterix.sunbar.utils.UtilsSunbar;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 群详情页面（聊天页面）
 *
 */
public class GroupDetailActivity extends BaseSunbarActivity implements View.OnClickListener {
    private static final String TAG = "GroupDetailActivity";
    private String groupId;
    private Button btnExitGrp;
    private Button btnExitdelGrp;
    /**
     * Group taken from the SDK's local cache by groupId. Its name and member ids feed the footer
     * and the profile request, so the group must be known locally.
     */
    private EMGroup group;

    private SwitchCompat  switchBtn;

    private RelativeLayout rlSwitchBlockGroupmsg;
    @Bind(R.id.rec_group_member)
    RecyclerView recGroupMember;

    private SettingItemArrow arrowLocation;
    private SettingItemArrow arrowGroupMemberNum;
    private SettingItemArrow arrowGroupName;

    private GroupMemberAdapter groupMemberAdapter;

    /**
     * Member profiles from the API; null until that request succeeds.
     */
    private ArrayList<UserInfo> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);
        groupId = getIntent().getStringExtra("groupId");
        // Looked up before updateGroup and initView, since both read group.
        group = EMClient.getInstance().groupManager().getGroup(groupId);
        updateGroup();
        initView();
        requestGroupMember();
    }

    private void initView() {
        recGroupMember.setLayoutManager(new GridLayoutManager(this, 4));
        groupMemberAdapter = new GroupMemberAdapter(getContext());
        // The footer holds all the setting rows, so they scroll below the member grid.
        groupMemberAdapter.addFooterView(getFootView());
        recGroupMember.setAdapter(groupMemberAdapter);
        recGroupMember.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Opens the tapped member's home page by user id.
                HomePageActivity.start(getContext(),groupMemberAdapter.getItem(i).getId());
            }
        });

    }

    private View getFootView() {
        // Inflated with no parent because the adapter attaches it as a footer. The views found
        // here are kept in fields for use by onClick and updateGroup.
        View v = getLayoutInflater().inflate(R.layout.foot_group_detail, null);

        arrowGroupMemberNum = v.findViewById(R.id.arrow_group_member_num);
        arrowGroupName = v.findViewById(R.id.arrow_group_name);
        rlSwitchBlockGroupmsg = v.findViewById(R.id.rl_switch_block_groupmsg);
        btnExitGrp = v.findViewById(R.id.btn_exit_grp);
        btnExitdelGrp = v.findViewById(R.id.btn_exitdel_grp);
        switchBtn = v.findViewById(R.id.switch_btn);
        arrowGroupName.setDescriptionText(group.getGroupName());
        // The group name row only displays the name; no handler is set for it.
        arrowGroupName.setOnClickListener(null);
        arrowGroupMemberNum.setOnClickListener(this);
        rlSwitchBlockGroupmsg.setOnClickListener(this);
        btnExitGrp.setOnClickListener(this);
        btnExitdelGrp.setOnClickListener(this);
        return v;
    }

    public void requestGroupMember() {
        DialogLoading.showDialog(getContext());
        // Member ids come from group.getMembers(), wrapped in UserIdList. The payload is cast to
        // ArrayList<UserInfo> and shown.
        APIRequest.getGroupUsersInfo(new UserIdList(group.getMembers()), new RetrofitCallback(true) {
            @Override
            public void onStandardSucceed(Call call, ResponseDto body) {
                super.onStandardSucceed(call, body);
                lists = (ArrayList<UserInfo>) body.getPayload();
                setGroupMembers();
            }
        });
    }

    public void setGroupMembers() {
        if (lists != null) {
            groupMemberAdapter.setNewData(lists);
            // Fills the count text with the list size; for example, 12 profiles format group_num
            // with 12.
            arrowGroupMemberNum.setDescriptionText(getString(R.string.group_num, lists.size()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrow_group_member_num:
                // Passes lists as it stands, which is null if the member request has not succeeded
                // yet.
                GroupMemberActivity.start(getContext(), lists);
                break;
            case R.id.rl_switch_block_groupmsg: // 屏蔽群消息
                toggleBlockGroup();
                break;

            case R.id.btn_exit_grp:
                exitGroup();
                break;
            case R.id.btn_exitdel_grp: // 删除并退出
                exitDeleteGroup();
                break;

            default:
                break;
        }

    }

    /**
     * 屏蔽群消息
     */
    private void toggleBlockGroup() {
        // The switch sets the direction: checked means blocked, so the tap unblocks; otherwise it
        // blocks. The switch changes only after the SDK call returns without throwing. On failure
        // it stays as it was and a toast is shown.
        if(switchBtn.isChecked()){
            EMLog.d(TAG, "change to unblock group msg");
            // The SDK call runs off the main thread, and the switch is updated back on it through
            // runOnUiThread.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().unblockGroupMessage(groupId);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                switchBtn.setChecked(false);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                UtilsSunbar.toastShow(R.string.remove_group_of);
                            }
                        });
                    }
                }
            });
            thread.start();
        }else{
            getResources().getString(R.string.group_is_blocked);
            // Read on the UI thread and captured as final so the background runnable can show it.
            final String blockFailedText = getResources().getString(R.string.group_of_shielding);
            EMLog.d(TAG, "change to block group msg");
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().blockGroupMessage(groupId);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                switchBtn.setChecked(true);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), blockFailedText, Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * 退出群
     */
    private void exitGroup() {
        // Asks for confirmation first; only the positive button leaves the group.
        AlertDialog dialog = new AlertDialog
                .Builder(this)
                .setMessage(R.string.warn_group_exit)
                .setPositiveButton(R.string.txt_group_exit, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int which){
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // On success this screen and the open chat screen, if any, are
                                    // closed. On any exception only a failure toast is shown, and
                                    // both screens stay open.
                                    EMClient.getInstance().groupManager().leaveGroup(groupId);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            finish();
                                            if (ChatActivity.activityInstance != null)
                                                ChatActivity.activityInstance.finish();
                                        }
                                    });
                                } catch (Exception e) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            UtilsSunbar.toastShow(R.string.Exit_the_group_chat_failure);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    /**
     * 解散群
     */
    private void exitDeleteGroup() {

        // Follows the same flow as exitGroup but dissolves the group with destroyGroup;
        // updateGroup shows this button only to the owner.
        AlertDialog dialog = new AlertDialog
                .Builder(this)
                .setMessage(R.string.warn_group_dismiss)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    EMClient.getInstance().groupManager().destroyGroup(groupId);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            finish();
                                            if (ChatActivity.activityInstance != null)
                                                ChatActivity.activityInstance.finish();
                                        }
                                    });
                                } catch (Exception e) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            UtilsSunbar.toastShow(R.string.Dissolve_group_chat_tofail);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * 更新群
     */
    protected void updateGroup() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The server refresh comes before the UI decision. If it throws, the UI update
                    // is skipped and the failure runnable does nothing, so buttons and switch keep
                    // their layout defaults.
                    EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A current user who owns the group sees only the dissolve button;
                            // anyone else sees only the exit button. The switch then mirrors
                            // isMsgBlocked.
                            if (EMClient.getInstance().getCurrentUser().equals(group.getOwner())) {
                                btnExitGrp.setVisibility(View.GONE);
                                btnExitdelGrp.setVisibility(View.VISIBLE);
                            } else {
                                btnExitGrp.setVisibility(View.VISIBLE);
                                btnExitdelGrp.setVisibility(View.GONE);
                            }
                            EMLog.d(TAG, "group msg is blocked:"+group.isMsgBlocked());
                            if(group.isMsgBlocked()){
                                switchBtn.setChecked(true);
                            }else{
                                switchBtn.setChecked(false);
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Grid cells show a member's avatar and nickname.
     */
    class GroupMemberAdapter extends BaseRvAdapter<UserInfo> {

        public GroupMemberAdapter(Context context) {
            super(context, R.layout.item_group_member);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserInfo item) {
            // Loads the icon URL when one is present, otherwise the default head image.
            if (item != null && !TextUtils.isEmpty(item.getIconUrl())) {
                ImgLoader.displayImg(getContext(), item.getIconUrl(), (ImageView) helper.getView(R.id.img_member));
            } else {
                ImgLoader.displayImg(getContext(), R.mipmap.bg_homepage_head, (ImageView) helper.getView(R.id.img_member));
            }
            helper.setText(R.id.txt_member_name, item.getNickName());
        }
    }
}
