package com.bralavan.draw.http.model;

/**
 * Nlu 回复中的 user；应用不读取它的任何字段
 */
public class User {
}
