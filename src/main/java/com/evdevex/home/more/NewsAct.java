/*
 * Shows a paged, pull-to-refresh list of news items and opens the detail screen for a tapped item.
 * init wires the pull view to this activity and gives the list an adapter that starts empty.
 * getService then requests the page held in the inherited page counter; each non-empty response
 * appends its items and advances the counter, so pulling up fetches the next page. Pulling down
 * resets the counter to 1 and empties the adapter before reloading.
 */
package com.evdevex.home.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.evdevex.adapter.NewsAdter;
import com.evdevex.entity.NewsListObj;
import com.evdevex.http.HttpBaseList;
import com.evdevex.http.HttpSender;
import com.evdevex.http.MyOnHttpResListener;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.gsonUtil;

public class NewsAct extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {

	AbPullToRefreshView pull;
	private ListView listview;
	private NewsAdter adapter;
	private String news;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		initTitleIcon("新闻", R.drawable.leftback, 0, 0);
		init();
		// The extra is read before getService runs, because getService checks it.
		news = getIntent().getStringExtra("bundle");
		getService();
	}
	private void init() {
		pull = (AbPullToRefreshView) findViewById(R.id.pull_news);
		pull.setOnHeaderRefreshListener(this);
		pull.setOnFooterLoadListener(this);
		listview = (ListView) findViewById(R.id.list_news_list);
		adapter = new NewsAdter(this, null);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// position indexes the adapter's list, so the tapped row's own id is handed to
				// NewsDetailAc.
				toActivity(NewsAct.this, NewsDetailAc.class, adapter.getList().get(position).getId());
			}
		});
	}
	private void getService() {
		if (news == null || !news.equals("新闻")) {
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		}
		// baseMap is shared by the activity, so it is cleared and refilled for every request; the
		// page number goes as a string, e.g. "3".
		baseMap.clear();
		baseMap.put("uid", getUserId_2());
		baseMap.put("token", getUserToken());
		baseMap.put("page", page + "");
		baseMap.put("limit", pageSize);
		HttpSender sender = new HttpSender("https://www.newsapp.example/app/news/getList/", "新闻列表",
				baseMap, new MyOnHttpResListener(){
					@Override
					public void doSuccess(String data, String name, String info,
							int status) {
						super.doSuccess(pull);
						 HttpBaseList<NewsListObj> list = gsonUtil.getInstance()
						 .json2List(data, new TypeToken<HttpBaseList<NewsListObj>>() {}.getType());
							// A null or empty list leaves page unchanged, so the next pull-up asks
							// for the same page again, and toastPage tells the user.
							if (list != null && list.getList() != null
									&& list.getList().size() > 0) {
								
								// The counter moves only after a non-empty page: page 1 with items
								// makes the next pull-up request page 2.
								page++;
								adapter.addAll(list.getList());
							} else {
								adapter.notifyDataSetChanged();
								toastPage();
							}
					}		
		});
		// A context is given only for the first page; later pages are sent with null.
		sender.setContext(page != 1 ? null : this);
		sender.send();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// The counter is reset before the adapter is cleared and reloaded, so page 1 replaces the
		// whole list.
		page = 1;
		adapter.clear();
		getService();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		getService();
	}
}
