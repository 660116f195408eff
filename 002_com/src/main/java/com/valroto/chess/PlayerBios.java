/*
 * Holds nine fixed display strings in playerBios, each a short biography and, after a line break,
 * a second line.
 */
package com.valroto.chess;

public final class PlayerBios {

	public static final String [] playerBios =  {

			 "他的弧线传球和任意球技艺使他成为队中的当然核心。 \n擂台：开渠引水",
			 "作为中场球员，远射和抢点头球是他的两大得分利器。\n擂台：边卒成功",
			 "传统的意大利中锋，技术全面，是意大利队中的一张王牌。\n擂台：运筹决胜",
			 "在2个赛季中打入39粒进球，是荷兰队前锋线上的支柱。\n擂台：士卒星散",
			 "他旷世才华只能托庇于崇高艺术足球的西班牙。\n擂台：四七并列",
			 "他在韩国球迷心中拥有极高的人气。\n擂台：翻江搅海",
			 "日本最有名的门将，被誉为亚洲第一门神。\n擂台： 双蝶翻风",
			 "速度奇快，左右脚技术娴熟，一对一能力极高，人们后来叫他外星人。 \n擂台：豪帅心服",
			 "他拥有超级爆发力和灵气四溢的进攻活动 。 \n擂台：登高履险"
     };

	static {
		String[] infos = {
			 "星 昂", 
			 " 贾 ",   
			 "张 远",  
			 "刘 牧",   
			 "香 凌",   
			 "韩 峰",   
			 "徐天傲"," 史 ","棋 仙"
		};
	}
}
