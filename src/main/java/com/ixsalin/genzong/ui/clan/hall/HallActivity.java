/*
 * Shows a clan's ancestral hall: a photo carousel, a worship count, a short preview of messages, a
 * paged message list, a message box and a photo upload. Each onResume calls loadData, and its
 * reply replaces bean and rebuilds the carousel and preview through setView. The hall id from that
 * reply is read by the message list, message send and album add requests. Every server reply comes
 * back to handleMessage with the request code passed to HttpUtil (0 hall detail, 1 message page, 2
 * message add, 3 file upload, 4 album add, 5 user profile). A photo upload runs as a chain:
 * gallery pick, file upload (3), album add with the returned url (4), then a fresh loadData (0).
 */
package com.ixsalin.genzong.ui.clan.hall;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.clan.MyPagerAdapter;
import com.ixsalin.genzong.adapter.clan.hall.CommentHallAdapter;
import com.ixsalin.genzong.bean.clan.ClanDetailsBean;
import com.ixsalin.genzong.bean.clan.HallBean;
import com.ixsalin.genzong.bean.clan.HallRetableBean;
import com.ixsalin.genzong.bean.mine.UserBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.ui.clan.ClanAlbumBrowserActivity;
import com.ixsalin.genzong.ui.main.MainActivity;
import com.ixsalin.genzong.utils.ACache;
import com.ixsalin.genzong.utils.CustomToast;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.ImageUtil;
import com.ixsalin.genzong.utils.JSONHelper;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宗亲祠堂，加载祠堂轮播图和留言
 */
public class HallActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    // 轮播图布局
    private LinearLayout viewPagerContainer;
    // 适配器
    private MyPagerAdapter myPagerAdapter;
    // 轮播控件
    private ViewPager viewPager;
    //  根布局
    private LinearLayout activityHall;
    // 宗亲布局
    private LinearLayout hallClanLl;
    //祠堂轮播图展示部分
    private RelativeLayout hallShowRl;
    //宗亲头像
    private ImageView hallClanHeadImg;
    //宗亲名字
    private TextView hallClanNameText;
    //祭拜人数
    private TextView  hallWorshipNumberText;
    //排行板
    private TextView hallRankingText;
    //发布评论布局
    private LinearLayout commentEditLl;
    //发表内容
    private ContainsEmojiEditText commentSendContextEdit;
    //发送评论
    private TextView  commentSendText;
    //中间
    private LinearLayout hallViewpageLl;
    //上传图片（没有图片时显示）
    private LinearLayout hallClickUploadPicText;
    //祠堂信息，点击加载留言
    private LinearLayout hallInformationLl;
    //祠堂信息
    private TextView hallCommentText;
    //收
    private LinearLayout hallPackUpLl;
    //祠堂评论布局
    private LinearLayout hallListLl;
    // 留言列表
    private PullToRefreshListView listView;
    // 点击后没有数据布局
    private LinearLayout noDataLl;
    // 没有数据提示
    private TextView noDataText;

    /**
     * Replaced by each hall-detail reply in case 0; loadCommentData, sendData and loadAddPicData
     * read bean.getClanhall().getId(), so they depend on that reply having arrived.
     */
    private HallBean bean = new HallBean();
    private HallRetableBean retableBean;
    private ClanDetailsBean clanBean;
    /**
     * Reassigned to each parsed page in case 1, which then hands it to the adapter through
     * setItems or addItems.
     */
    private List<HallRetableBean> retableList = new ArrayList<>();
    private CommentHallAdapter adapter;

    // 页码以及总条数
    private int pageIndex = 1, pagesize = 20, count;
    // 上传的图片地址以及本地图片路径
    private String picUrl = "", filePath;
    //当前位置
    private int position = 1,flag = 0;
    /**
     * Parallel lists rebuilt by setView: entry i of albumPhotos is the full url of album i, and
     * entry i of albumPhotosId is that album's id. Both are handed to the photo browser.
     */
    private ArrayList<String> albumPhotos;
    private ArrayList<String> albumPhotosId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall);
        init();
    }

    @Override
    protected void initViews() {
        albumPhotos = new ArrayList<>();
        albumPhotosId = new ArrayList<>();
        viewPagerContainer = (LinearLayout) findViewById(R.id.viewPager_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        activityHall = (LinearLayout) findViewById(R.id.activity_hall);
        // 宗亲布局
        hallClanLl = (LinearLayout) findViewById(R.id.hall_clan_ll);
        // 祠堂轮播布局
        hallShowRl = (RelativeLayout) findViewById(R.id.hall_show_rl);
        // 宗亲头像
        hallClanHeadImg = (ImageView) findViewById(R.id.hall_clan_head_img);
        //宗亲名字
        hallClanNameText = (TextView) findViewById(R.id.hall_clan_name_text);
        //祭拜人数
        hallWorshipNumberText = (TextView) findViewById(R.id.hall_worship_number_text);
        //排行板
        hallRankingText = (TextView) findViewById(R.id.hall_ranking_text);
        //留言布局
        commentEditLl = (LinearLayout) findViewById(R.id.comment_edit_ll);
        //留言内容
        commentSendContextEdit = (ContainsEmojiEditText) findViewById(R.id.comment_send_context_edit);
        //发送按钮
        commentSendText = (TextView) findViewById(R.id.comment_send_text);
        //中间布局部分
        hallViewpageLl = (LinearLayout) findViewById(R.id.hall_viewpage_ll);
        //点击上传图片
        hallClickUploadPicText = (LinearLayout) findViewById(R.id.hall_click_upload_pic_text);
        //祠堂信息
        hallInformationLl = (LinearLayout) findViewById(R.id.hall_information_ll);
        //祠堂信息
        hallCommentText = (TextView) findViewById(R.id.hall_comment_text);
        //收回
        hallPackUpLl = (LinearLayout) findViewById(R.id.hall_pack_up_ll);
        //祠堂留言布局
        hallListLl = (LinearLayout) findViewById(R.id.hall_list_ll);
        // 留言列表
        listView = (PullToRefreshListView) findViewById(R.id.hall_comment_list);
        // 点击后没有数据布局
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        // 没有数据提示
        noDataText = (TextView) findViewById(R.id.search_no_have_data_text);

        // Starts with the list shown and the empty-data block hidden; case 1 swaps them when a
        // page reports count 0.
        listView.setVisibility(View.VISIBLE);
        noDataLl.setVisibility(View.GONE);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("宗亲祠堂");

        Intent intent = getIntent();
        // The caller's clan bean supplies the head image and name here, the family_id sent by
        // loadData, and the admin value read by showView.
        if (intent.hasExtra("ClanDetailsBean")) {
            clanBean = (ClanDetailsBean) intent.getSerializableExtra("ClanDetailsBean");
            // 加载宗亲头像和名称
            ImageUtil.displayHead(hallClanHeadImg, AppNetConfig.BASE_URL + clanBean.getHead_img(), true);
            hallClanNameText.setText(TextUtils.isEmpty(clanBean.getFamily_name()) ? "" : clanBean.getFamily_name());
        } else {
            CustomToast.showToast(mContext, "需要从宗亲进入祠堂");
            finish();
        }
        // 设置转发dispatchTouchEvent事件
        viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logs.w("position oon = " + position);
                return viewPager.dispatchTouchEvent(event);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Redraws the container on every scroll step, so what it shows around the pager
                // follows the scroll.
                if (viewPagerContainer != null) {
                    viewPagerContainer.invalidate();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Stored so that setView can return to this page after the next reload builds a
                // new adapter.
                HallActivity.this.position = position;
                Logs.w("position = " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //收起评论布局
        hallPackUpLl.setOnClickListener(this);

        // The adapter starts with the empty retableList; pages are loaded only after the hall
        // information block is tapped.
        adapter = new CommentHallAdapter<>(mContext, retableList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);

        // 进入宗亲排行榜
        hallClanLl.setOnClickListener(this);
        //发送留言
        commentSendText.setOnClickListener(this);
        //establish viewPager
        //让三页面填充
        viewPager.setOffscreenPageLimit(3);  //ViewPage的子界面预加载
        //设置两个ViewPage间的间距(单位：像素)
        viewPager.setPageMargin(30);

        //判断多图模式下是否显示图片上传按钮
        loadDataUserBean();
    }

    @Override
    protected void loadData() {
        // 祠堂信息
        Map<String, String> map = new HashMap<>();
        // Uses the id of the clan passed in the intent; the hall's own id only becomes known from
        // this reply.
        map.put("family_id", "" + clanBean.getId());
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("sign", "");
        map.put("version", "");

        // Code 0 selects the hall-detail branch of handleMessage; onResume calls this method each
        // time the screen returns to the front.
        HttpUtil.getData("user_clanhall_detail", this, handler, 0, map, false);
    }

    private void loadCommentData() {
        // 加载评论
        Map<String, String> map = new HashMap<>();
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        // The hall id comes from the last hall-detail reply, so the list can only be loaded after
        // case 0 has run.
        map.put("re_id", "" + bean.getClanhall().getId()); //宗亲祠堂编号
        map.put("columntype", "1"); //栏目编号
        // pageIndex is reset to 1 by a pull-down or by opening the list, and raised by a pull-up;
        // pagesize stays 20.
        map.put("page_index", "" + pageIndex);
        map.put("pagesize", "" + pagesize);
        map.put("sign", "");
        map.put("version", "");

        // Code 1: case 1 replaces the list when pageIndex is 1 and appends to it otherwise.
        HttpUtil.getData("comment_list", this, handler, 1, map, true);
    }

    private void sendData() {
        // 发送评论
        Map<String, String> map = new HashMap<>();
        // user_name,contents,re_id,columntype
        map.put("user_name", userBean.getUser_name());
        map.put("re_id", "" + bean.getClanhall().getId());
        map.put("columntype", "1");
        // The same trimmed text is read again in case 2 to build the local entry, so the box is
        // cleared only after that reply.
        map.put("contents", commentSendContextEdit.getText().toString().trim());
        map.put("sign", "");
        map.put("version", "");

        HttpUtil.getData("comment_add", this, handler, 2, map, true);
    }

    private void loadPicData() {
        // 图片处理
        Map<String, String> map = new HashMap<>();

        // Sends the file at filePath with no extra fields; case 3 takes the returned url and
        // chains into loadAddPicData.
        HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 3, map, filePath, true);
    }

    private void loadAddPicData() {
        //图册添加
        Map<String, String> map = new HashMap<>();
        // picUrl is the server url set in case 3 just before this call.
        map.put("img_url", picUrl);//图片地址
        map.put("user_name", userBean != null ? userBean.getUser_name() : "");
        map.put("id", "" + bean.getClanhall().getId());//祠堂ID
        map.put("sign", "");
        map.put("version", "");

        // Code 4: a reply with code 207 in case 4 shows its message and reloads the hall.
        HttpUtil.getData("user_clanhall_pic_add", this, handler, 4, map, false);
    }

    private void loadDataUserBean() {
        //查看个人信息
        if (userBean!=null) {
            Map<String, String> map = new HashMap<>();
            map.put("user_name", userBean.getUser_name());
            map.put("Reserve", "");
            map.put("sign", "");

            // Code 5: case 5 replaces userBean, caches it under "UserBean" and calls showView.
            HttpUtil.getData("user_center", mContext, handler, 5, map, false);
        }
    }

    private void showView() {
        // With no logged-in user nothing changes, so flag keeps its previous value (0 at the
        // start).
        if (userBean!=null) {
            if (clanBean.getAdmin() == 1) {  //是宗亲的管理员
                rightTxt.setText("上传");
                rightLL.setOnClickListener(this);
                // flag 1 enables both upload entries in onClick, and setView passes it to the
                // photo browser as isDelete.
                flag = 1;
            } else { //不是管理员
                //判断身份
                if (userBean.getFamily_zhiwu() != 0 && userBean.getFamily_zhiwu() != 100
                        && userBean.getFamily_id() == clanBean.getId()
                        ) { //u如果身份不是游客同时 所在的族群是当前登陆的宗亲

                    // A non-admin gets the same rights when family_zhiwu is neither 0 nor 100 and
                    // their family_id equals this clan's id.
                    rightTxt.setText("上传");
                    rightLL.setOnClickListener(this);
                    flag = 1;
                }else { //身份不是宗亲不能删除
                    flag = 0;
                }
            }
        }

    }
    private void setView() {
        //加载宗亲人数
        hallWorshipNumberText.setText(bean.getReount()+"人祭拜");
        //加载轮播图,以及判断是否显示上传图标
        if (bean.getAlbums().size()>0) {  //有图片
            // Cleared first so that a reload rebuilds the lists instead of adding a second copy of
            // each album.
            albumPhotos.clear();
            albumPhotosId.clear();
            for (int i = 0; i < bean.getAlbums().size(); i++) {
                albumPhotos.add(AppNetConfig.BASE_URL + bean.getAlbums().get(i).getOriginal_path());
                albumPhotosId.add(String.valueOf(bean.getAlbums().get(i).getId()));
            }
            hallClickUploadPicText.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            // A new adapter is built on every hall reply, which resets the pager; the saved
            // position is restored below.
            myPagerAdapter = new MyPagerAdapter(mContext,bean.getAlbums());
            viewPager.setAdapter(myPagerAdapter);
            myPagerAdapter.setOnItemClickListener(new MyPagerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //大图模式
                    Bundle bundle = new Bundle();
                    //ArrayList 传递值
                    bundle.putStringArrayList("album_photos",albumPhotos);
                    bundle.putStringArrayList("id",albumPhotosId);
                    bundle.putString("article_id",String.valueOf(bean.getClanhall().getId()));
                    // The position given here is the clicked page's index, passed in by the
                    // adapter, not the field.
                    bundle.putInt("position",position);
                    bundle.putInt("isDelete",flag);
                    Go(ClanAlbumBrowserActivity.class, bundle, false);
                }
            });

            if (bean.getAlbums().size()>1){ //大于1张才能滑动
                //防止错误
                if (position>bean.getAlbums().size()-1){
                    // The saved page may be past the end after albums shrink; for example position
                    // 4 with 3 albums becomes 2. With a single album this block is skipped.
                    position = bean.getAlbums().size()-1;
                }
                viewPager.setCurrentItem(position);
            }
        }else { //没有图片需要添加上传
            // With no albums the pager is hidden and the upload entry is shown; its click is
            // checked against flag in onClick.
            hallClickUploadPicText.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            hallClickUploadPicText.setOnClickListener(this);
        }

        // The message preview is rebuilt after every hall reply and after each successful message
        // send.
        setCommentView();
    }

    private void setCommentView() {
        //加载留言部分
        String str = "";
        if (bean.getRetable().size()>0) {

            hallCommentText.setVisibility(View.VISIBLE);
            hallInformationLl.setVisibility(View.VISIBLE);
            hallInformationLl.setOnClickListener(this);
            for (HallRetableBean model : bean.getRetable()) {
                // Each line is a nickname followed by the message text; the spans below are placed
                // on this same string.
                str = str + model.getNicnameHall() + model.getContents() + "\n";
            }
            SpannableString styledText = new SpannableString(str);
            String str1 = "";
            for (HallRetableBean model : bean.getRetable()) {
                str1 = str1 + model.getNicnameHall();
                // str1 follows str character by character, so each span covers just one nickname.
                // For example, "Li"+"hi" then "Wu"+"ok" gives a span over 0–2, then one over 5–7.
                styledText.setSpan(new TextAppearanceSpan(mContext, R.style.MainColor), str1.length() - model.getNicnameHall().length(), str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str1 = str1 + model.getContents() + "\n";
            }
            hallCommentText.setText(styledText, TextView.BufferType.SPANNABLE);
        }else {
            // INVISIBLE keeps the text's space in the layout, unlike GONE.
            hallCommentText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every message, so a pending pull indicator always stops, even for replies that
        // are not about the list.
        listView.onRefreshComplete();

        // A null obj skips all cases; this includes the empty message 0 sent by onPullUpToRefresh.
        if (msg.obj != null) {
            switch (msg.what) {

                case 0: //宗亲祠堂所有信息
                    //加载轮播
                    bean.getAlbums().clear();
                    bean = JSON.parseObject(msg.obj.toString(), HallBean.class);
                    setView();
                    break;
                case 1:   //评论列表
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        retableList = JSON.parseArray(obj.getString("table"), HallRetableBean.class);
                        count = obj.getInt("count");
                        // A count of 0 swaps the list for the no-data block.
                        if (count != 0) {
                            listView.setVisibility(View.VISIBLE);
                            noDataLl.setVisibility(View.GONE);
                            if (pageIndex == 1) {
                                adapter.setItems(retableList);
                            } else
                                adapter.addItems(retableList);
                        } else {
                            noDataLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Steps back to the page that did load, so the next pull-up asks for the
                        // failed page again; for example 3 goes back to 2.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        CustomToast.showToast(mContext, R.string.data_loading_anomaly);
                    }
                    break;
                case 2: //添加评论

                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(msg.obj.toString());
                        // Only code 114 counts as success. The new message is put first in the
                        // local preview without reloading the hall.
                        if (obj.has("code") && obj.getInt("code")==114) {
                            CustomToast.showToast(mContext, obj.getString("message"));
                            retableBean = new HallRetableBean();
                            retableBean.setNicname(userBean.getNick_name());
                            retableBean.setContents(commentSendContextEdit.getText().toString().trim());
                            bean.getRetable().add(0,retableBean);
                            // A sent message adds one to the worship count shown on screen.
                            bean.setReount(bean.getReount()+1);
                            hallWorshipNumberText.setText(bean.getReount()+"人祭拜");
                            setCommentView();
                            commentSendContextEdit.setText("");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    //上传图片
                    if (msg.obj != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString());

                            // A missing "url" key throws, so nothing is added to the album.
                            picUrl = jsonObject.getString("url");

                            loadAddPicData();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    //图册添加
                    JSONObject object = null;
                    try {
                        object = new JSONObject(msg.obj.toString());
                        if (object.has("code") && object.getInt("code")==207) {
                            CustomToast.showToast(mContext, object.getString("message"));
                            // Reloads the hall, so setView rebuilds the carousel with the new
                            // photo.
                            loadData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 5:  //查看个人信息
                    if (msg.obj != null) {
                        com.alibaba.fastjson.JSONObject obj1 = com.alibaba.fastjson.JSONObject.parseObject(msg.obj.toString());
                        // The profile is re-parsed with JSONHelper and cached, so other screens
                        // that read "UserBean" from ACache see the fresh copy.
                        userBean = JSONHelper.parseObject(obj1.toString(), UserBean.class);
                        ACache.get(mContext).put("UserBean", userBean);
                        showView();
                    }
                    break;
                default:
                    break;

            }

        }

        // Returns false in every case.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send_text:    //评论发送
                //判断有没登录
                if (userBean == null) {
                    // Without a logged-in user, sending leads to the login page and closes this
                    // screen.
                    MainActivity.logout(mContext, false);       //跳入到登录页面
                    finish();
                } else {
                    if (commentSendContextEdit.getText().toString().trim().length() > 0) {
                        sendData();
                    }else{
                        CustomToast.showToast(mContext, "请添加评论内容再发送");
                    }
                }
                break;
            case R.id.hall_clan_ll:  //进入宗亲排行榜
                Bundle bundle = new Bundle();
                bundle.putSerializable("ClanDetailsBean", clanBean);
                Go(HallRankingActivity.class,bundle,false);
                break;
            case R.id.hall_pack_up_ll:  //收回评论布局
                hallListLl.setVisibility(View.GONE);
                hallShowRl.setVisibility(View.VISIBLE);
                break;
            case R.id.hall_click_upload_pic_text: //没有图片时候的上传按钮
            // Both upload entries share the same permission check on flag.
            case R.id.title_right_ll:
                if (flag == 1){//是管理员
                    // Request code 1001 must match the case in mOnHanlderResultCallback, or the
                    // picked photo is ignored.
                    GalleryFinal.openGallerySingle(1001, mOnHanlderResultCallback);
                }else {
                    CustomToast.showToast(mContext, "只有该宗亲管理人员才能上传图片");
                }
                break;
            case R.id.hall_information_ll:  //显示评论内容
                // Swaps the carousel area for the full message list and always loads it from page
                // 1.
                hallShowRl.setVisibility(View.GONE);
                hallListLl.setVisibility(View.VISIBLE);
                pageIndex = 1;
                loadCommentData();
                break;
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A refresh restarts at page 1, and case 1 then replaces the list instead of appending to
        // it.
        pageIndex = 1;
        loadCommentData();
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Stops once the loaded pages cover count. For example, with count 45 and 20 per page,
        // pages 2 and 3 load, then 3×20=60≥45 stops.
        if (count <= pageIndex * pagesize) {
            // An empty message has a null obj, so handleMessage only ends the pull indicator.
            handler.sendEmptyMessage(0);
            CustomToast.showToast(mContext, "没有更多数据了");
        } else {
            pageIndex++;
            loadCommentData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the hall on every resume, including the first one after onCreate.
        loadData();
    }

    //上传图片操作
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            switch (reqeustCode) {
                case 1001:
                    // Single selection: only the first photo is used, and it is uploaded at once.
                    filePath = resultList.get(0).getPhotoPath();
                    loadPicData();
                    break;
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };
}
