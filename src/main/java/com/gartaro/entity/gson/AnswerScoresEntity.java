package com.gartaro.entity.gson;

/**
 * 鸡毛信答题得分
 */
public class AnswerScoresEntity {
}
