/*
 * Shows a calendar pager that switches between month and week layouts above a list of the chosen
 * day's events with sticky headers. Page changes, date taps and becoming visible post delayed
 * handler messages. These fetch holidays for the visible page and events for currentDate. The
 * pager reports the list's top edge through ITopChangeListener, and that top is turned into a 0–1
 * percent that fades the arrows and restyles the title. The week or month style is saved to
 * preferences on becoming invisible and restored on becoming visible. isAnim and isScroll block
 * overlapping switch animations and arrow paging while the pager moves.
 */
package com.evrovan.xiaop_android.calendar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import butterknife.BindView;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.calendar.CalendarBeanSort;
import com.evrovan.xiaop_android.calendar.CalendarManager;
import com.evrovan.xiaop_android.calendar.Const;
import com.evrovan.xiaop_android.calendar.Utils;
import com.evrovan.xiaop_android.calendar.adapter.CalendaCalAdapter;
import com.evrovan.xiaop_android.calendar.component.CalendarAttr;
import com.evrovan.xiaop_android.calendar.component.CalendarViewAdapter;
import com.evrovan.xiaop_android.calendar.component.CustomDayView;
import com.evrovan.xiaop_android.calendar.event.CalStateChangeEvent;
import com.evrovan.xiaop_android.calendar.event.ShowSpecialDayAnimEvent;
import com.evrovan.xiaop_android.calendar.interf.ITopChangeListener;
import com.evrovan.xiaop_android.calendar.interf.OnSelectDateListener;
import com.evrovan.xiaop_android.calendar.model.CalendarBean;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.calendar.model.EmptyCalBean;
import com.evrovan.xiaop_android.calendar.model.HolidayBean;
import com.evrovan.xiaop_android.calendar.view.Calendar;
import com.evrovan.xiaop_android.calendar.view.MonthPager;
import com.evrovan.xiaop_android.calendar.view.MonthTitleView;
import com.evrovan.xiaop_android.calendar.view.MonthViewPager;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_layout_calendar,
		eventBusType = Init.EventType.WHOLE
)
public class CalendarFragment extends BaseFragment {
	/**
	 * Handler message codes. Most senders remove a pending message of the same code before posting
	 * it 100 ms later, so a burst of page or date changes ends in a single request.
	 */
	public static final int MSG_REQUEST_CAL = 256;

	public static final int MSG_REQUEST_DAYLIST = 257;

	public static CalendarFragment newInstance() {
		CalendarFragment fragment = new CalendarFragment();
		return fragment;
	}

	@BindView(R.id.calendar_view)
	MonthPager monthPager;

	@BindView(R.id.content)
	CoordinatorLayout content;

	@BindView(R.id.container)
	View container;

	@BindView(R.id.month_title)
	MonthTitleView monthTitleView;

	@BindView(R.id.month_title_left_arrow)
	TextView leftArrow;

	@BindView(R.id.month_title_right_arrow)
	TextView rightArrow;

	private ArrayList<Calendar> currentCalendars = new ArrayList<>();

	private CalendarViewAdapter calendarAdapter;
	/**
	 * Adapter position of the visible page. Pager views are looked up by position modulo the size
	 * of getPagers(); for example, with 3 views, position 1000 maps to index 1000 % 3 = 1.
	 */
	private int mCurrentPage = MonthViewPager.CURRENT_DAY_INDEX;
	/**
	 * Date whose events the list shows. getListData compares responses against it to drop results
	 * for a date that is no longer current.
	 */
	public CalendarDate currentDate = new CalendarDate();

	private OnSelectDateListener onSelectDateListener;

	private boolean initiated = false;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		monthPager.init();

		// The expanded month height is 300 dp. switchToMonth scrolls the list top to this value,
		// and onTopChange treats it as percent 1.
		monthPager.setViewHeight(Utils.dpi2px(getActivity(), 300));
		rvToDoList.setHasFixedSize(true);
		rvToDoList.setLayoutManager(new LinearLayoutManager(getActivity()));
		calendarMainAdapter = new CalendaCalAdapter(this);
		rvToDoList.setAdapter(calendarMainAdapter);
		final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(
				calendarMainAdapter);
		rvToDoList.addItemDecoration(headersDecor);

		// A quick tap on the list header toggles between month and week view
		rvToDoList.setOnTouchListener((v, event) -> {
			Log.d("rvToDoList testtest", "onTouchEvent v=" + v + ",event=" + event);
			// The header zone is the first holder's height, and it is skipped while that height is
			// 0. A tap counts only if the press starts inside the zone, lifts inside it, moves
			// under 1 px and lasts under 100 ms. Returning true consumes that ACTION_UP so the
			// list does not also act on it.
			int firstHeight = calendarMainAdapter.getArrowHolderHeight();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (firstHeight > 0 && event.getY() < firstHeight) {
					isTouchHeader = true;
					downY = event.getY();
				} else {
					isTouchHeader = false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isTouchHeader && firstHeight > 0 && Math.abs(event.getY() - downY) < 1 && event.getEventTime() - event.getDownTime() < 100
						                                                                                 && event.getY() < firstHeight) {
					if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.MONTH) {
						handler.postDelayed(() -> switchToWeek(300), 60);
					} else {
						handler.postDelayed(() -> switchToMonth(300), 60);
					}
					return true;
				}
				isTouchHeader = false;
			}
			return false;
		});

		// Each arrow moves the pager by one page. Taps are ignored while a page scroll is in
		// progress, so the target is computed from a settled position.
		leftArrow.setOnClickListener(v -> {
			if (!isScroll) {
				monthPager.monthViewPager.setCurrentItem(monthPager.getCurrentPosition() - 1, true);
			}
		});
		rightArrow.setOnClickListener(v -> {
			if (!isScroll) {
				monthPager.monthViewPager.setCurrentItem(monthPager.getCurrentPosition() + 1, true);
			}
		});
		monthTitleView.setItemClickListener(isLeft -> {
			if (!isScroll) {
				monthPager.monthViewPager.setCurrentItem(monthPager.getCurrentPosition() + (isLeft ? -1 : 1), true);
			}
		});

		// initCalendarView must run before updateWeekView, because updateWeekView reads
		// calendarAdapter, which is still null until then.
		monthTitleView.setCurDate(currentDate);
		initCalendarView();
		updateWeekView();

		// In the saved week style the month container starts hidden. It gets alpha 1 again when a
		// switch animation finishes.
		boolean isWeek = KeyValuePair.getPreferBoolean("calIsWeekStyle", false);
		container.setAlpha(isWeek ? 0 : 1);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void updateCalendar(CalendarDate today) {
		// currentDate keeps the converted date while the adapter gets the raw one. Nothing is
		// redrawn before the adapter has been built.
		currentDate = Utils.convertBeijDate(today);
		if (calendarAdapter != null) {
			calendarAdapter.notifyDataChanged(today);
			monthTitleView.setCurDate(currentDate);
		}
	}

	private void updateWeekView() {
		monthPager.updateWeekView(calendarAdapter.getWeekArrayType());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onSupportVisible() {
		super.onSupportVisible();
		// Clears isAnim so a flag still set from earlier cannot make switchToWeek return early.
		// The restore runs with duration 0, and both requests are posted without removing pending
		// ones.
		isAnim = false;
		boolean isWeek = KeyValuePair.getPreferBoolean("calIsWeekStyle", false);
		if (isWeek) {
			if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.MONTH) {
				switchToWeek(0);
			}
		}
		handler.sendEmptyMessageDelayed(MSG_REQUEST_CAL, 100);
		handler.sendEmptyMessageDelayed(MSG_REQUEST_DAYLIST, 100);
	}

	/**
	 * Moves the list's top from the saved top to one cell height over duration ms. Each animation
	 * frame shifts the list by scroller y minus its current top, saves the new top and notifies
	 * the coordinator's dependents. For example, a saved top of 300 and a cell height of 50 scroll
	 * by -250. When the scroller finishes, isAnim is cleared and the container is shown. The list
	 * is taken as the second child of content.
	 */
	public void switchToWeek(int duration) {
		if (isAnim) {
			return;
		}
		isAnim = true;
		Utils.setScrollToBottom(true);
		final Scroller scroller = new Scroller(content.getContext());
		scroller.startScroll(0, Utils.loadTop(), 0, monthPager.getCellHeight() - Utils.loadTop(), duration);

		final View child = (RecyclerView) content.getChildAt(1);
		ViewCompat.postOnAnimation(child, new Runnable() {
			@Override
			public void run() {
				if (scroller.computeScrollOffset()) {
					int delta = scroller.getCurrY() - child.getTop();
					child.offsetTopAndBottom(delta);
					Utils.saveTop(child.getTop());
					content.dispatchDependentViewsChanged(child);
					ViewCompat.postOnAnimation(child, this);
				} else {
					isAnim = false;
					container.setAlpha(1);
				}
			}
		});
	}

	/**
	 * True while a week/month switch animation runs. It rejects further switches and the
	 * back-to-today action until the final frame clears it.
	 */
	private boolean isAnim = false;

	/**
	 * Same frame loop as switchToWeek, but it scrolls the list top toward the full month height
	 * instead of one cell.
	 */
	public void switchToMonth(int duration) {
		if (isAnim) {
			return;
		}
		isAnim = true;
		Utils.setScrollToBottom(false);
		Scroller scroller = new Scroller(content.getContext());
		scroller.startScroll(0, Utils.loadTop(), 0, monthPager.getViewHeight() - Utils.loadTop(), duration);

		final View child = (RecyclerView) content.getChildAt(1);
		ViewCompat.postOnAnimation(child, new Runnable() {
			@Override
			public void run() {
				if (scroller.computeScrollOffset()) {
					int delta = scroller.getCurrY() - child.getTop();
					child.offsetTopAndBottom(delta);
					Utils.saveTop(child.getTop());
					content.dispatchDependentViewsChanged(child);
					ViewCompat.postOnAnimation(child, this);
				} else {
					isAnim = false;
					container.setAlpha(1);
				}
			}
		});
	}

	@Override
	public void onSupportInvisible() {
		super.onSupportInvisible();
		// Saves whether the visible page is in week style. Any exception is printed and the
		// preference stays unchanged; for instance, an empty pager list makes the modulo throw.
		try {
			currentCalendars = calendarAdapter.getPagers();

			KeyValuePair.setPreferValue("calIsWeekStyle", currentCalendars.get(mCurrentPage % currentCalendars.size()).getCalendarType() == CalendarAttr.CalendarType.WEEK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initCalendarView() {
		// The listener has to exist before the adapter is built, because it is passed into the
		// constructor. Weeks start on Sunday. Any calendar type change scrolls the list back to
		// its first row.
		initListener();
		CustomDayView customDayView = new CustomDayView(getActivity(), R.layout.calendar_custom_day);
		calendarAdapter = new CalendarViewAdapter(
				getActivity(),
				currentDate,
				onSelectDateListener,
				CalendarAttr.WeekArrayType.Sunday,
				customDayView
		);
		calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
			@Override
			public void onCalendarTypeChanged(final CalendarAttr.CalendarType type) {
				rvToDoList.scrollToPosition(0);
			}
		});
		initMonthPager();
	}

	private void initListener() {
		// A tapped date becomes currentDate and restarts the delayed day-list load. Taps on a day
		// of another month are passed to the pager as an offset.
		onSelectDateListener = new OnSelectDateListener() {
			@Override
			public void onSelectDate(CalendarDate date) {
				Log.d("onSelectDate", "date=" + date);
				refreshClickDate(date);
				handler.removeMessages(MSG_REQUEST_DAYLIST);
				handler.sendEmptyMessageDelayed(MSG_REQUEST_DAYLIST, 100);

			}

			@Override
			public void onSelectOtherMonth(int offset) {
				monthPager.selectOtherMonth(offset);
			}
		};
	}

	private void refreshClickDate(CalendarDate date) {
		currentDate = date;
	}

	/**
	 * Handles messages on the looper of the thread that builds the fragment. MSG_REQUEST_CAL asks
	 * CalendarManager for holidays between the visible page's first and last dates, together with
	 * mCurrentPage. MSG_REQUEST_DAYLIST loads events for whatever currentDate is when the message
	 * runs.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_REQUEST_CAL:
					try {
						currentCalendars = calendarAdapter.getPagers();
						Calendar currentCalendar = currentCalendars.get(mCurrentPage % currentCalendars.size());
						CalendarManager.getInstance().getHolidays(currentCalendar.getFirstDate(), currentCalendar.getLastDate(), mCurrentPage);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					break;

				case MSG_REQUEST_DAYLIST:
					getListData(currentDate);
					break;
			}
		}
	};

	/**
	 * Ignored while a switch animation or a page scroll is in progress.
	 */
	public void onClickBackToDayBtn() {
		if (!isAnim && !isScroll) {
			refreshMonthPager();
		}
	}

	private void refreshMonthPager() {
		// Jumps back to the date a new CalendarDate holds and reloads its list after the usual 100
		// ms delay.
		CalendarDate today = new CalendarDate();
		updateCalendar(today);
		handler.removeMessages(MSG_REQUEST_DAYLIST);
		handler.sendEmptyMessageDelayed(MSG_REQUEST_DAYLIST, 100);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCalStateChangeEvent(final CalStateChangeEvent event) {
		checkAnim();
		if (event.position == mCurrentPage) {
			try {
				Calendar calendar = currentCalendars.get(mCurrentPage % currentCalendars.size());
				calendar.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares the day of the stored calAnimTime (0 if never stored) with the day of the
	 * calibrated current time. If they differ, it posts the animation event matching today's
	 * holiday extraType, which is one of PAYDAY, BIRTHDAY or CHRISTMASDAY. Other types, and days
	 * with no holiday, post nothing. Nothing here writes calAnimTime.
	 */
	private void checkAnim() {
		long lastAnimTime = KeyValuePair.getPreferLong("calAnimTime", 0);
		java.util.Calendar lastCal = java.util.Calendar.getInstance();
		lastCal.setTimeInMillis(lastAnimTime);
		CalendarDate lastDate = new CalendarDate(lastCal);

		java.util.Calendar temp = java.util.Calendar.getInstance();
		temp.setTimeInMillis(GlobalVars.getCalibrationTime());
		CalendarDate date = new CalendarDate(temp);

		if (lastDate.equals(date)) {
			Log.d("Xiaop_Calendar", "anim already");
		} else {
			HolidayBean holidayBean = CalendarManager.getInstance().getHolidayBean(date);
			if (holidayBean != null) {
				if (TextUtils.equals("PAYDAY", holidayBean.extraType)) {
					EventBus.getDefault().post(new ShowSpecialDayAnimEvent(Const.ANIM_PAY));
				} else if (TextUtils.equals("BIRTHDAY", holidayBean.extraType)) {
					EventBus.getDefault().post(new ShowSpecialDayAnimEvent(Const.ANIM_BIRTHDAY));
				} else if (TextUtils.equals("CHRISTMASDAY", holidayBean.extraType)) {
					EventBus.getDefault().post(new ShowSpecialDayAnimEvent(Const.ANIM_CHRISTMAS));
				}
			}
		}
	}

	/**
	 * The month page captured when a drag starts. Only this page feeds its position into the
	 * title's percent, so neighbouring pages do not fight over it.
	 */
	private View curTransPage = null;

	private float weekHeight = 0;

	/**
	 * The last settled percent: 1 is month, 0 is week. onTopChange commits it only when percent
	 * reaches an end, so during a drag it holds the end the drag started from.
	 */
	private float lastPercent = 1;

	/**
	 * True from when the pager leaves idle in month style until it returns to idle. While it is
	 * true, the title date is not updated from onPageSelected.
	 */
	private boolean isScroll = false;

	@BindView(R.id.list)
	public RecyclerView rvToDoList;

	private CalendaCalAdapter calendarMainAdapter = null;

	/**
	 * The touch state of the header tap: whether the press began in the header, and its y
	 * position.
	 */
	private boolean isTouchHeader = true;

	private float downY = 0;


	/**
	 * Height of the parent below the list's top edge, or 0 before the list is bound.
	 */
	public int getHeightOffset() {
		return rvToDoList == null ? 0 : (((View) rvToDoList.getParent()).getHeight() - rvToDoList.getTop());
	}

	private void initMonthPager() {
		monthPager.monthViewPager.setAdapter(calendarAdapter);
		// Starts at CURRENT_DAY_INDEX, the same value mCurrentPage starts with, so the first
		// modulo lookups match the page shown.
		monthPager.monthViewPager.setCurrentItem(MonthViewPager.CURRENT_DAY_INDEX);
		monthPager.monthViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {

			@Override
			public void transformPage(View page, float position) {
				// position is 0 for the centred page and -1 when it has moved one page left.
				// Moving to the next page therefore drives the title percent from 0 to 1. Alpha is
				// the square root of 1 - |position|; for example, 0.5 gives about 0.71 and ±1
				// gives 0.
				if (page == curTransPage) {
					if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.MONTH) {
						monthTitleView.updatePercent(-position);
					}
				}
				Log.d("Xiaop_Calendar", "page=" + page + "position=" + position + ",curTransPage=" + curTransPage);
				page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
			}
		});
		monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {
				Log.d("Xiaop_Calendar", "onPageSelected,position=" + position);
				// The new page's seed date becomes currentDate. The title waits for idle while
				// scrolling, and both delayed requests are restarted.
				mCurrentPage = position;
				currentCalendars = calendarAdapter.getPagers();
				if (currentCalendars.get(position % currentCalendars.size()) != null) {
					CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
					currentDate = date;
					Log.d("Xiaop_Calendar", "onPageSelected,currentDate=" + currentDate);
					if (!isScroll) {
						monthTitleView.setCurDate(date);
					}
				}
				handler.removeMessages(MSG_REQUEST_CAL);
				handler.sendEmptyMessageDelayed(MSG_REQUEST_CAL, 100);

				handler.removeMessages(MSG_REQUEST_DAYLIST);
				handler.sendEmptyMessageDelayed(MSG_REQUEST_DAYLIST, 100);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.d("Xiaop_Calendar", "onPageScrollStateChanged,state=" + state + ",isScroll=" + isScroll);
				currentCalendars = calendarAdapter.getPagers();
				// In week style no title tracking takes place and lastPercent is pinned to 0. In
				// month style, the page is captured on the first non-idle state. When the pager
				// returns to idle, tracking stops, 2 is passed to updatePercent and the title
				// shows the settled page's date.
				if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.WEEK) {
					lastPercent = 0;
				} else {
					lastPercent = 1;
					int size = currentCalendars == null ? 0 : currentCalendars.size();
					if (size > 0) {
						if (!isScroll && state != ViewPager.SCROLL_STATE_IDLE) {
							isScroll = true;
							curTransPage = currentCalendars.get(mCurrentPage % size);
						} else if (isScroll && state == ViewPager.SCROLL_STATE_IDLE) {
							isScroll = false;
							Log.d("Xiaop_Calendar", "onPageScrolled end,mCurrentPage=" + mCurrentPage);
							curTransPage = null;
							CalendarDate date = currentCalendars.get(mCurrentPage % size).getSeedDate();
							monthTitleView.updatePercent(2);
							monthTitleView.setCurDate(date);
						}
					}
				}
			}
		});

		monthPager.setListener(new ITopChangeListener() {
			@Override
			public void onTopChange(float top) {
				try {
					// Top changes are ignored while the fragment is not visible.
					if (!isSupportVisible()) {
						return;
					}
					calendarMainAdapter.onTopChange();
					// 1 means fully expanded month view, 0 means collapsed week view
					float percent = (top - monthPager.getCellHeight()) / (monthPager.getViewHeight() - monthPager.getCellHeight());
					// Snaps to an end within 2 px. For example, with cell height 50 and view
					// height 300, a top of 298 gives 0.992, then (250/250) = 1, so percent becomes
					// 1. A top of 297 gives 0.996 and is not snapped. At the bottom, a top of 52
					// gives (0/250) = 0, so percent snaps to 0.
					if (percent > 0.95) {
						float percentT = (top - monthPager.getCellHeight() + 2) / (monthPager.getViewHeight() - monthPager.getCellHeight());
						if (percentT >= 1) {
							percent = 1;
						}
					} else if (percent < 0.1) {
						float percentT = (top - monthPager.getCellHeight() - 2) / (monthPager.getViewHeight() - monthPager.getCellHeight());
						if (percentT <= 0) {
							percent = 0;
						}
					}

					Log.d("Xiaop_Calendar", "ITopChangeListener,percent=" + percent + ",top=" + top + ",lastPercent=" + lastPercent);
					// The arrows fade with percent and slide inward by up to 100 px as it falls.
					// switchStyle is told true when expanding. Only a snapped 0 or 1 updates
					// lastPercent and the adapter's arrow state.
					if (lastPercent != percent) {
						if (lastPercent > percent) {
							leftArrow.setAlpha(percent);
							rightArrow.setAlpha(percent);
							leftArrow.setTranslationX((1 - percent) * 100);
							rightArrow.setTranslationX((1 - percent) * -100);
						} else {
							leftArrow.setAlpha(percent);
							rightArrow.setAlpha(percent);
							leftArrow.setTranslationX((1 - percent) * 100);
							rightArrow.setTranslationX((1 - percent) * -100);
						}

						monthTitleView.switchStyle(percent, lastPercent < percent);

						if (percent == 1 || percent == 0) {
							lastPercent = percent;
							calendarMainAdapter.updateArrowState(percent == 1 ? CalendarAttr.CalendarType.MONTH : CalendarAttr.CalendarType.WEEK);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getListData(CalendarDate calendarDate) {
		// The day starts at midnight in GMT+8, and that instant in epoch millis is the request
		// key. The result is handled on the main thread.
		java.util.Calendar cal = java.util.Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		cal.setTimeInMillis(calendarDate.calendar.getTimeInMillis());
		cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
		cal.set(java.util.Calendar.MINUTE, 0);
		cal.set(java.util.Calendar.SECOND, 0);
		cal.set(java.util.Calendar.MILLISECOND, 0);
		XiaopServiceWrapper.getDefault().getDayCalEvents(cal.getTimeInMillis())
		                   .compose(XiaopServiceWrapper.transformWithoutError())
		                   .observeOn(AndroidSchedulers.mainThread())
		                   .subscribe(list -> {
					                   int size = 0;
					                   try {

						                   // Responses for a date other than the current one are
						                   // dropped. An empty or null list becomes one
						                   // EmptyCalBean placeholder, so the list always has a
						                   // row. Entries are ordered by CalendarBeanSort before
						                   // they replace the adapter's data.
						                   if (currentDate.equals(calendarDate)) {
							                   List<CalendarBean> calendarBeanList = null;
							                   if (list != null) {
								                   calendarBeanList = list.list;
							                   }
							                   size = (calendarBeanList == null) ? 0 : calendarBeanList.size();
							                   List<CalendarBean> temp = new ArrayList<>();
							                   java.util.Calendar curDay = java.util.Calendar.getInstance();
							                   curDay.setTimeInMillis(currentDate.getTimeInMillis());
							                   for (int i = 0; i < size; ++i) {
								                   temp.add(calendarBeanList.get(i));
							                   }
							                   Collections.sort(temp, new CalendarBeanSort());
							                   if (temp.size() == 0) {
								                   temp.add(new EmptyCalBean(0, 0, 0));
							                   }

							                   calendarMainAdapter.calendarBeanList.clear();
							                   calendarMainAdapter.calendarBeanList.addAll(temp);
							                   calendarMainAdapter.notifyDataSetChanged();
						                   }
					                   } catch (Exception e) {
						                   e.printStackTrace();
					                   }
				                   },
						                   error -> {
							                   error.printStackTrace();
						                   });
	}
}
