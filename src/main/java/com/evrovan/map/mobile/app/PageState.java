package com.evrovan.map.mobile.app;

// SKELETON
public class PageState {
}
