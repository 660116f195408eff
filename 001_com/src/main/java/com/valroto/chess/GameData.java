/*
 * Fixed text and numbers for nine opponents, one entry per index in each array: an introduction
 * ending with its arena name, a display name, an opening taunt, and a pair of integers.
 */
package com.valroto.chess;

public final class GameData {
	public static final String[] introTexts = {
			"   此人身经百战，经常与人对弈，经常用奇招取胜！ \n擂台：开渠引水", "   连续3届中国象棋世界总冠军，笑里藏刀。\n擂台：边卒成功",
			"   自幼熟读棋谱，是个天才棋手。 \n擂台：运筹决胜", "   从小就热爱象棋，曾获得青少年中国象棋大赛冠军。 \n擂台：士卒星散",
			"   他是个商人，精于算计，棋艺声东击西。\n擂台：四七并列", "   喜欢中国象棋的洋人，棋路怪异，难以捉摸。 \n擂台：翻江搅海",
			"   为人死板，下棋要求按照套路，规则性很强。 \n擂台： 双蝶翻风", "   身经百战，桃李满天下，是个高手中的高手。 \n擂台：豪帅心服",
			"   神出鬼没，每天与人对弈取乐，棋艺深不可测。 \n擂台：登高履险" };
	public static final String[] opponentNames = { "强哥", "艾美 ", "大学生", "小帅哥",
			"欧阳帅", "杰克", "律师", "棋院导师 ", "无名老头" };
	public static final String[] taunts = {
			"兄弟！~来2局不，能赢过我，我请你吃饭！",
			"初次见面，请多关照，棋盘上我不会手下留情的。 ",
			"来让我赢2盘，我就当勤工俭学了哈。", "象棋可不只是大人们的游戏哦，我也可以战胜你！",
			"我只和有钱的人下棋哦，没钱别来烦我。", "哈喽！~我的棋艺和我的中文一样菜，别怕哈。",
			"不许悔棋，不许思考超过3秒，反对！强烈反对！", "小子，真不知天高地厚，你师父是谁？来两局？ ",
			"咳！~老眼昏花了，什么？你的马怎么没了？" };
	/**
	 * Two integers per opponent, matched to the texts by index.
	 */
	public static int[][] positions = { { 42, 58 }, { 127, 72 }, { 200, 61 },
			{ 129, 117 }, { 212, 110 }, { 23, 171 }, { 96, 185 },
			{ 138, 165 }, { 193, 193 } };
}
