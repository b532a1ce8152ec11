/*
 * Shows a user's family-tree photos as pages in a page-turning widget with a seek bar and page
 * counter, and lets the user add, insert, move and delete pages. Every server call goes through
 * HttpUtil with a message code, and handleMessage switches on that code to apply the reply. The
 * photo list, the total count and the 1-based currentPage are shared by all handlers. The list is
 * filled five at a time as the reader reaches the end, or replaced by a full reload after a seek,
 * delete or move. Adding runs in a fixed order: popup choice, gallery pick, uploads one after
 * another, then one add request carrying all URLs.
 */
package com.ixsalin.genzong.ui.genealogy;

import com.ixsalin.genzong.common.AppNetConfig;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsalin.genzong.R;
import com.ixsalin.genzong.adapter.genealogy.PageWidgetAdapter;
import com.ixsalin.genzong.bean.genealogy.PhotoBean;
import com.ixsalin.genzong.common.BaseActivity;
import com.ixsalin.genzong.utils.HttpUtil;
import com.ixsalin.genzong.utils.Logs;
import com.ixsalin.genzong.widget.ContainsEmojiEditText;
import com.ixsalin.genzong.widget.CustomDialog;
import com.ixsalin.genzong.widget.PageWidget;
import com.ixsalin.genzong.widget.popup.UserPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 族谱
 */
public class PhotoActivity extends BaseActivity {

    private TextView rearrangeText, deleteText, uploadText, pageText;
    private SeekBar mSeekBar;
    private PageWidget pageWidget;
    /**
     * Pages in display order. The same list is handed to the adapter at construction, so handlers
     * edit it in place and then call notifyDataSetChanged.
     */
    private List<PhotoBean> list;
    private PageWidgetAdapter adapter;
    private ContainsEmojiEditText edit;
    private LinearLayout layout, noDataLl, pageWidgetLayout;
    private UserPopupWindow popupWindow;

    /**
     * Photos picked in the gallery. Upload reply number n starts the upload of entry n, so the
     * chain walks this list in pick order.
     */
    private List<PhotoInfo> mResultList;
    /**
     * Uploads finished in the current batch. It is compared with maxNum to tell when the last URL
     * has arrived.
     */
    private int okNum = 0;
    /**
     * URLs collected so far, joined by ';' with no separator after the last one, e.g. 'u1;u2;u3'
     * for three photos. The add reply splits it back into one URL per returned pid.
     */
    private String img_url = "";
    /**
     * Server page for the incremental five-per-request load. It is raised by one each time the
     * reader turns onto the last loaded page.
     */
    private int pageIndex = 1;
    /**
     * 1-based, so the matching list index is currentPage - 1.
     */
    private int currentPage = 1;//当前页
    /**
     * Total as reported by the server. Add and delete replies also adjust it locally before the
     * next reload replaces it.
     */
    private int count;//总页数
    /**
     * 1 appends the new photos after the last page and 2 inserts them at the current page. The
     * popup menu sets it before the gallery opens.
     */
    private int itemTag = 0;

    /**
     * Number of photos picked in this batch. It stays 0 until the gallery returns.
     */
    private int maxNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        init();
        // The first request asks for server page 1 with five entries. Its reply, code 0, fills the
        // list.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        uploadText = (TextView) findViewById(R.id.upload_text);
        rearrangeText = (TextView) findViewById(R.id.rearrange_text);
        deleteText = (TextView) findViewById(R.id.delete_text);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        pageWidget = (PageWidget) findViewById(R.id.page_widget);
        pageText = (TextView) findViewById(R.id.page_text);
        noDataLl = (LinearLayout) findViewById(R.id.no_data_ll);
        pageWidgetLayout = (LinearLayout) findViewById(R.id.page_widget_layout);
        // Starts with the pages shown and the empty placeholder hidden. The first list reply swaps
        // them if count is 0.
        noDataLl.setVisibility(View.GONE);
        pageWidgetLayout.setVisibility(View.VISIBLE);

        list = new ArrayList<>();
        adapter = new PageWidgetAdapter(mContext, list);

        // The activity itself is the click listener, and onClick dispatches on the view id.
        uploadText.setOnClickListener(this);
        rearrangeText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    @Override
    protected void initObj() {
        titleTxt.setText("族谱");
        // position is the 0-based page the widget turned to. total is the widget's own page total
        // and is compared below with the 1-based page to detect the last loaded page.
        pageWidget.setOnPageTurnListener(new PageWidget.OnPageTurnListener() {
            @Override
            public void onTurn(int total, int position) {
                if (position >= 0) {
                    currentPage = position + 1;
                    if (count == 0) {
                        mSeekBar.setProgress(0);
                        pageText.setText("0/0页");
                    } else {
                        // Page 1 is handled on its own, so count - 1 is not used as a divisor
                        // here. When the widget holds a single page, the bar shows full.
                        if (currentPage == 1) {
                            if (currentPage == total) {
                                mSeekBar.setProgress(100);
                            } else {
                                mSeekBar.setProgress(0);
                            }
                            pageText.setText(currentPage + "/" + count + "页");
                        } else {
                            // Maps pages 1..count linearly onto 0..100, e.g. page 3 of 5 gives 2 *
                            // 100 / 4 = 50.
                            mSeekBar.setProgress((currentPage - 1) * 100 / (count - 1));
                            pageText.setText(currentPage + "/" + count + "页");
                        }
                    }
                    // Fetches the next server page only when the reader is on the last page the
                    // widget holds, more than one page is loaded, and the server reports more
                    // pages than the current one. The code 0 reply appends to the list.
                    if (currentPage < count && total > 1 && currentPage >= total) {
                        pageIndex = pageIndex + 1;
                        //加载数据
                        loadData();
                    }
                }

                Logs.w("count = " + count + " currentPage = " + currentPage);
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Turns the released bar position back into a 1-based page. The progress is
                // rounded up to the next multiple of ten unless it already is one, then the
                // ceiling of count * progress / 100 is taken.
                int pgs = seekBar.getProgress();
                // With no pages the bar just returns to 0. Otherwise the whole list is
                // re-requested as page 1 with page size count, and the code 11 reply rebuilds the
                // widget at the chosen page.
                if (count > 0) {
                    // Any position worth less than one page lands on page 1, e.g. progress 10 with
                    // 5 pages gives 50 < 100.
                    if (count * pgs < 100) {
                        currentPage = 1;
                    } else {
                        // Example with 5 pages at progress 40: 5 * 40 = 200 divides evenly by 100,
                        // giving page 2.
                        if (pgs % 10 == 0) {
                            if ((count * pgs) % 100 == 0) {
                                currentPage = (count * pgs) / 100;
                            } else {
                                currentPage = (count * pgs) / 100 + 1;
                            }

                        } else {
                            // Example with 5 pages at progress 47: it is rounded up to 50, and 5 *
                            // 10 * 5 = 250 leaves a remainder, so the page is 250 / 100 + 1 = 3.
                            if ((((pgs / 10) + 1) * 10 * count) % 100 == 0) {
                                currentPage = (((pgs / 10) + 1) * 10 * count) / 100;
                            } else {
                                currentPage = (((pgs / 10) + 1) * 10 * count) / 100 + 1;
                            }
                        }
                    }
                    // 只有一页时直接置满，避免除以零
                    if (count > 1) {
                        // Snaps the bar to the exact spot of the chosen page, e.g. page 3 of 5
                        // returns it to 50.
                        mSeekBar.setProgress((currentPage - 1) * 100 / (count - 1));
                    } else {
                        mSeekBar.setProgress(100);
                    }
                    //加载数据
                    loadData(1,count);
                } else {
                    mSeekBar.setProgress(0);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Nothing is requested without a user bean. The reply arrives as code 0 and is appended.
        if (userBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("User_name", String.valueOf(userBean.getUser_name()));
            map.put("page_index", String.valueOf(pageIndex));
            // Five entries per request; pageIndex picks which block of five.
            map.put("pagesize", "5");
            map.put("sign", "");
            map.put("version", "");
            HttpUtil.getData(mContext, AppNetConfig.URL_TREE, "familytree_pic_list", map, handler, 0, true);
        }
    }

    /**
     * Asks for page_index with the given page size. Callers pass 1 and the total count, so one
     * reply holds every page, and its code 11 reply replaces the list instead of appending to it.
     */
    private void loadData(int page_index, int pagesize) {
        if (userBean != null) {
            Map<String, String> map = new HashMap<>();
            map.put("User_name", String.valueOf(userBean.getUser_name()));
            map.put("page_index", String.valueOf(page_index));
            map.put("pagesize", String.valueOf(pagesize));
            map.put("sign", "");
            map.put("version", "");
            HttpUtil.getData(mContext, AppNetConfig.URL_TREE, "familytree_pic_list", map, handler, 11, true);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case matches the code a request was sent with: 0 for the incremental list, 1 for
        // one finished upload, 2 for add, 11 for the full list, 12 for delete and 13 for move.
        switch (msg.what) {
            case 0://族谱列表
                if (msg.obj != null) {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    // The reply holds the entries under table and the server's total under count.
                    List<PhotoBean> listBean = JSON.parseArray(object.getString("table"), PhotoBean.class);
                    count = object.getIntValue("count");
                    if (count > 0) {
                        noDataLl.setVisibility(View.GONE);
                        pageWidgetLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLl.setVisibility(View.VISIBLE);
                        pageWidgetLayout.setVisibility(View.GONE);
                    }
                    // Appends rather than replaces, because each code 0 reply is the next block of
                    // five.
                    list.addAll(listBean);
                    adapter.notifyDataSetChanged();
                    // Reattaches the adapter at the current page, so the widget stays where the
                    // reader is after new pages arrive.
                    pageWidget.setAdapter(adapter, (currentPage - 1));
                }
                break;
            case 1://图片上传
                if (msg.obj != null) {
                    // okNum is raised before mResultList is indexed, so it points at the next
                    // photo to send. With three photos, reply 1 sends photo index 1, reply 2 sends
                    // index 2, and reply 3 ends the chain.
                    okNum = okNum + 1;
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    //判断上传图片是否完成
                    if (okNum != maxNum) {
                        // Every URL except the last gets a trailing ';'. The last one is added
                        // bare in the else branch.
                        img_url = img_url + object.getString("url") + ";";
                        Map<String, String> map = new HashMap<>();
                        // Uploads run one at a time, each started from the previous reply, so the
                        // URL order matches the pick order.
                        HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 1, map, mResultList.get(okNum).getPhotoPath().toString(), true);
                    } else {
                        img_url = img_url + object.getString("url");
                        //保存到服务器
                        if (itemTag == 1) {//末尾插入
                            // Place count + 1 puts the batch after the last page, e.g. at place 6
                            // when there are 5 pages. Otherwise the batch goes at the page being
                            // viewed.
                            addFamilytreePic(userBean.getUser_name(), img_url, count + 1);
                        } else {//当前页插入
                            addFamilytreePic(userBean.getUser_name(), img_url, currentPage);
                        }
                    }
                }
                break;
            case 2://添加族谱
                JSONObject object = JSON.parseObject(msg.obj.toString());
                // pid holds one new id per stored photo. Entry i is paired with the i-th URL of
                // img_url, and both keep upload order.
                JSONArray pids = object.getJSONArray("pid");
                String[] purls = img_url.split(";");
                List<PhotoBean> listBean = new ArrayList<>();
                for (int i = 0; i < pids.size(); i++) {
                    // count grows by one per stored photo, so the page total matches the server
                    // before any reload.
                    count = count + 1;
                    PhotoBean bean = new PhotoBean();
                    bean.setPid(Integer.valueOf(pids.get(i).toString()));
                    bean.setPurl(purls[i]);
                    listBean.add(bean);
                }
                if (itemTag == 1) {//末尾插入
                    if (list.size() + listBean.size() < count) {
                        // Not every page is loaded yet, so the list is fetched again in server order.
                        loadData(1, count);
                    } else {
                        // Every page is already in the list, so the new ones can go at the end.
                        list.addAll(listBean);
                        adapter.notifyDataSetChanged();
                        pageWidget.setAdapter(adapter, (currentPage - 1));
                    }
                } else {//当前页插入
                    // Inserts the batch at the current index and pushes the viewed page and those
                    // after it back. The widget reopens at the same index and so shows the first
                    // new photo.
                    list.addAll((currentPage - 1), listBean);
                    adapter.notifyDataSetChanged();
                    pageWidget.setAdapter(adapter, (currentPage - 1));
                }
                if (count > 0) {
                    noDataLl.setVisibility(View.GONE);
                    pageWidgetLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLl.setVisibility(View.VISIBLE);
                    pageWidgetLayout.setVisibility(View.GONE);
                }
                break;
            case 11://列表
                if (msg.obj != null) {
                    JSONObject objectList = JSON.parseObject(msg.obj.toString());
                    List<PhotoBean> listBean_list = JSON.parseArray(objectList.getString("table"), PhotoBean.class);
                    // count is overwritten with the server's total, which replaces any local
                    // adjustment made by an add or delete.
                    count = objectList.getIntValue("count");
                    if (count > 0) {
                        noDataLl.setVisibility(View.GONE);
                        pageWidgetLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLl.setVisibility(View.VISIBLE);
                        pageWidgetLayout.setVisibility(View.GONE);
                    }
                    // Replaces the list, because this reply covers the pages from the first one
                    // on.
                    list.clear();
                    list.addAll(listBean_list);
                    adapter.notifyDataSetChanged();
                    // currentPage, which the seek bar may have just set, decides which page the
                    // rebuilt widget opens at.
                    pageWidget.setAdapter(adapter, (currentPage - 1));
                }
                break;
            case 12://删除
                Logs.w("删除count = " + count + " currentPage = " + currentPage);
                // The page is removed locally before the reload so the widget updates at once.
                // Index currentPage - 1 is the page that was on screen.
                list.remove(currentPage - 1);
                count = count - 1;
                // If the last page was deleted, the view steps back one, e.g. page 3 of 3 becomes
                // page 2 of 2. With nothing left, currentPage is kept as is.
                if (currentPage > count && count > 0) {
                    currentPage = count;
                }
                adapter.notifyDataSetChanged();
                // Because of the clamp above, this branch is taken only when count has dropped to
                // 0.
                if ((currentPage - 1) >= count) {
                    pageWidget.setAdapter(adapter, count - 1);
                } else {
                    pageWidget.setAdapter(adapter, (currentPage - 1));
                }
                // Uses the same bar and counter mapping as onTurn, but with count as the page
                // total.
                if (count == 0) {
                    mSeekBar.setProgress(0);
                    pageText.setText("0/0页");
                } else {
                    if (currentPage == 1) {
                        if (currentPage == count) {
                            mSeekBar.setProgress(100);
                        } else {
                            mSeekBar.setProgress(0);
                        }
                        pageText.setText(currentPage + "/" + count + "页");
                    } else {
                        mSeekBar.setProgress((currentPage - 1) * 100 / (count - 1));
                        pageText.setText(currentPage + "/" + count + "页");
                    }
                }
                // Reloads from page 1. When the view is at or past the end, at least 10 pages are
                // requested; otherwise the size is the remaining count.
                if (currentPage >= count) {
                    //加载数据
                    loadData(1, Math.max(10, count));
                } else {
                    //加载数据
                    loadData(1, count);
                }
                break;
            case 13://调整
                // A move changes only the order, not count. The counter is refreshed as it stands,
                // and the full list is re-fetched in the new server order through code 11.
                if (count == 0) {
                    mSeekBar.setProgress(0);
                    pageText.setText("0/0页");
                } else {
                    if (currentPage == 1) {
                        if (currentPage == count) {
                            mSeekBar.setProgress(100);
                        } else {
                            mSeekBar.setProgress(0);
                        }
                        pageText.setText(currentPage + "/" + count + "页");
                    } else {
                        mSeekBar.setProgress((currentPage - 1) * 100 / (count - 1));
                        pageText.setText(currentPage + "/" + count + "页");
                    }
                }
                //加载数据
                loadData(1, count);
                break;
        }
        // Returns false for every code. Under Handler.Callback rules this lets the handler's own
        // handleMessage run as well.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_text://上传
                // A new popup is built on each tap. Its phone entry becomes 'add photos' (append,
                // itemTag 1) and its message entry 'insert at current page' (itemTag 2); both are
                // handled in itemsOnClick.
                popupWindow = new UserPopupWindow(mContext, itemsOnClick);
                // The member entry is hidden so only the two choices show.
                popupWindow.menberText.setVisibility(View.GONE);
                popupWindow.phoneText.setText("增加照片");
                popupWindow.messageText.setText("当前页插入");
                // 显示窗口
                popupWindow.showAtLocation((View) this.findViewById(R.id.photo_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                break;
            case R.id.rearrange_text://调整
                // Move and delete act on the page on screen, so both do nothing while count is 0.
                if (count > 0) {
                    customView();
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setContentView(layout);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the pid of the page on screen and the typed text, unchanged,
                            // as the target place. The reply comes back as code 13.
                            placeFamilytreePic(String.valueOf(list.get(currentPage - 1).getPid()), String.valueOf(edit.getText().toString()));
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // The dialog cannot be cancelled, so only its two buttons close it.
                    builder.setCancelable(false).show();
                }
                break;
            case R.id.delete_text://删除
                if (count > 0) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("页面删除后将无法恢复\n确认删除此页面吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the page on screen by its pid. The code 12 reply removes it
                            // locally and reloads.
                            delFamilytreePic(String.valueOf(list.get(currentPage - 1).getPid()));
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false).show();
                }
                break;
        }
    }

    /**
     * Builds the row 'move this page to [number] page' for the move dialog and stores its input
     * field in edit, which the confirm button reads. It is rebuilt for each dialog, since an
     * Android view can have only one parent.
     */
    private void customView() {
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView text1 = new TextView(mContext);
        text1.setLayoutParams(params1);
        text1.setTextColor(getResources().getColor(R.color.title_bg));
        text1.setText("将此页调整至第");
        text1.setSingleLine();

        edit = new ContainsEmojiEditText(mContext);
        edit.setLayoutParams(params1);
        edit.setTextColor(getResources().getColor(R.color.title_bg));
        edit.setSingleLine();
        edit.setCursorVisible(true);
        // The number input type brings up a numeric keyboard.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);

        TextView text2 = new TextView(mContext);
        text2.setLayoutParams(params1);
        text2.setTextColor(getResources().getColor(R.color.title_bg));
        text2.setText("页");
        text2.setSingleLine();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout = new LinearLayout(mContext);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(text1);
        layout.addView(edit);
        layout.addView(text2);
    }

    /**
     * 添加族谱
     */

    private void addFamilytreePic(String user_name, String img_url,int place) {
        // Saves the uploaded URLs as pages starting at place. The reply, code 2, carries the new
        // pids.
        Map<String, String> map = new HashMap<>();
        map.put("user_name", String.valueOf(userBean.getUser_name()));
        map.put("img_url", img_url);
        map.put("place", String.valueOf(place));
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext, AppNetConfig.URL_TREE, "familytree_pic_add", map, handler, 2, true);
    }

    /**
     * 删除族谱
     */

    private void delFamilytreePic(String id) {
        // The reply arrives as code 12.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("user_name", String.valueOf(userBean.getUser_name()));
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext, AppNetConfig.URL_TREE, "familytree_pic_del", map, handler, 12, true);
    }

    /**
     * 调整族谱
     */

    private void placeFamilytreePic(String id, String place) {
        // place is the 1-based target page as typed. The code 13 reply triggers a full reload.
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("user_name", String.valueOf(userBean.getUser_name()));
        map.put("place", place);
        map.put("sign", "");
        map.put("version", "");
        HttpUtil.getData(mContext, AppNetConfig.URL_TREE, "familytree_pic_place", map, handler, 13, true);
    }


    /**
     * Handles the two popup entries. Each resets the batch state before opening the gallery, so a
     * new batch never mixes with the previous one's URLs or counters.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            popupWindow.dismiss();
            switch (v.getId()) {
                case R.id.popup_phone_text://增加照片
                    okNum = 0;
                    img_url = "";
                    maxNum = 0;
                    // 1 means append after the last page.
                    itemTag = 1;
                    if (userBean != null) {
                        // Request code 1001 is matched in the result callback, and GalleryFinal
                        // lets the user pick up to 3 photos here.
                        GalleryFinal.openGalleryMuti(1001, 3, mOnHanlderResultCallback);
                    }
                    break;
                case R.id.popup_mesage_text://当前页插入
                    okNum = 0;
                    img_url = "";
                    maxNum = 0;
                    // 2 means insert at the current page.
                    itemTag = 2;
                    if (userBean != null) {
                        GalleryFinal.openGalleryMuti(1001, 3, mOnHanlderResultCallback);
                    }
                    break;
            }
        }
    };

    /**
     * Receives the picked photos and starts the upload chain with the first one. The rest follow
     * one by one from handleMessage code 1.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                switch (reqeustCode) {
                    case 1001://相册照片
                        // maxNum sets how many upload replies end the chain. With zero photos
                        // picked, nothing is sent.
                        maxNum = resultList.size();
                        if (maxNum > 0) {
                            String uploadPath = resultList.get(0).getPhotoPath().toString();
                            Map<String, String> map = new HashMap<>();
                            HttpUtil.uploadMethod("api/mobile/upload_file.aspx", mContext, handler, 1, map, uploadPath, true);
                        }
                        // The list is kept so later upload replies can read photo paths by index.
                        mResultList = resultList;
                        break;
                }
            }

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Gallery errors are only shown as a toast, and no batch state changes.
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

}
