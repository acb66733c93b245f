package com.example.insai.db.info;

import com.example.insai.bean.SportInfo;
import org.xutils.db.annotation.Table;

/**
 * 我的训练计划中的一个动作
 */
@Table(name = "sport_list")
public class SportListDBInfo extends SportInfo {
}
