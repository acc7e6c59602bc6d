package com.evrovan.map.mapview;

// SKELETON
public class BaseMapCustomView {
}
