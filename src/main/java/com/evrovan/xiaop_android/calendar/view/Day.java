package com.evrovan.xiaop_android.calendar.view;

import com.evrovan.xiaop_android.calendar.component.State;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;

/**
 * 日历格子里的一天: 日期, 状态, 所在行列与格子大小
 */
public class Day {
    private State state;
    private CalendarDate date;
    private int posRow;
    private int posCol;
    int cellWidth;
    int cellHeight;

    public Day(State state, CalendarDate date, int posRow, int posCol) {
        this.state = state;
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public CalendarDate getDate() {
        return date;
    }

    public int getPosRow() {
        return posRow;
    }

    public int getPosCol() {
        return posCol;
    }
}
