-- Schema of database crm (MariaDB): every table the two services and the stubs program use, and the per-platform
-- trading data (account_view_MT4/MT5, trade_history_view_*, trade_position_view_*, trade_dw_view_*) as plain tables.
CREATE TABLE IF NOT EXISTS `account_password_verify` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `note` varchar(255) DEFAULT NULL,
  `password_status` int(11) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `account_view_MT4` (
  `login` bigint(20) NOT NULL,
  `platform` varchar(8) DEFAULT 'MT4',
  `name` varchar(128) DEFAULT NULL,
  `group` varchar(64) DEFAULT NULL,
  `group_type` bigint(20) DEFAULT NULL,
  `type` bigint(20) DEFAULT NULL,
  `currency` varchar(16) DEFAULT NULL,
  `leverage` int(11) DEFAULT NULL,
  `balance` decimal(20,4) DEFAULT 0.0000,
  `equity` decimal(20,4) DEFAULT 0.0000,
  `credit` decimal(20,4) DEFAULT 0.0000,
  `margin` decimal(20,4) DEFAULT 0.0000,
  `margin_free` decimal(20,4) DEFAULT 0.0000,
  `registration` datetime DEFAULT NULL,
  PRIMARY KEY (`login`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `account_view_MT5` (
  `login` bigint(20) NOT NULL,
  `platform` varchar(8) DEFAULT 'MT5',
  `name` varchar(128) DEFAULT NULL,
  `group` varchar(64) DEFAULT NULL,
  `group_type` bigint(20) DEFAULT NULL,
  `type` bigint(20) DEFAULT NULL,
  `currency` varchar(16) DEFAULT NULL,
  `leverage` int(11) DEFAULT NULL,
  `balance` decimal(20,4) DEFAULT 0.0000,
  `equity` decimal(20,4) DEFAULT 0.0000,
  `credit` decimal(20,4) DEFAULT 0.0000,
  `margin` decimal(20,4) DEFAULT 0.0000,
  `margin_free` decimal(20,4) DEFAULT 0.0000,
  `registration` datetime DEFAULT NULL,
  PRIMARY KEY (`login`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `agent_balance_record` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `agent_id` bigint(20) DEFAULT NULL,
  `amount` decimal(20,4) DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `custom_activity_hundred` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `custom_id` bigint(20) DEFAULT NULL,
  `login` bigint(20) DEFAULT NULL,
  `status` int(11) DEFAULT NULL,
  `add_time` datetime DEFAULT current_timestamp(),
  PRIMARY KEY (`id`),
  KEY `idx_custom_activity_hundred_login` (`login`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `custom_activity_join` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) NOT NULL,
  `activity` varchar(64) NOT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`),
  KEY `idx_login` (`login`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `custom_info` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `c_id` bigint(20) DEFAULT NULL,
  `agent_id` bigint(20) DEFAULT NULL,
  `permission_display` int(11) DEFAULT NULL,
  `email` varchar(255) DEFAULT NULL,
  `country` varchar(255) DEFAULT NULL,
  `country_name` varchar(255) DEFAULT NULL,
  `country_en_name` varchar(255) DEFAULT NULL,
  `state` varchar(255) DEFAULT NULL,
  `gender` int(11) DEFAULT NULL,
  `birth` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `custom_login` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) DEFAULT NULL,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `agent_id` bigint(20) DEFAULT NULL,
  `platform` varchar(255) DEFAULT NULL,
  `type` bigint(20) DEFAULT NULL,
  `group_type` bigint(20) DEFAULT NULL,
  `group_code` varchar(255) DEFAULT NULL,
  `currency` varchar(255) DEFAULT NULL,
  `valid` int(11) DEFAULT NULL,
  `close_functions` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `daily_config` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `key` varchar(255) DEFAULT NULL,
  `val` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_commission` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `deal_login` bigint(20) DEFAULT NULL,
  `follow_login` bigint(20) DEFAULT NULL,
  `subscribe_id` bigint(20) DEFAULT NULL,
  `deal_custom_id` bigint(20) DEFAULT NULL,
  `follow_platform` varchar(255) DEFAULT NULL,
  `agent_id` bigint(20) DEFAULT NULL,
  `follow_profit` decimal(20,4) DEFAULT NULL,
  `distribution_ratio` int(11) DEFAULT NULL,
  `commission` decimal(20,4) DEFAULT NULL,
  `agent_ratio` float DEFAULT NULL,
  `agent_commission` decimal(20,4) DEFAULT NULL,
  `deal_commission` decimal(20,4) DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_commission_config` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `type` int(11) DEFAULT NULL,
  `point` float DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_cpt_daily` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `cpt_id` bigint(20) DEFAULT NULL,
  `login` bigint(20) DEFAULT NULL,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `date` datetime DEFAULT NULL,
  `start_date` datetime DEFAULT NULL,
  `end_date` datetime DEFAULT NULL,
  `trade_count` int(11) DEFAULT NULL,
  `volume` float DEFAULT NULL,
  `race_volume` float DEFAULT NULL,
  `current_profit` float DEFAULT NULL,
  `current_fee` float DEFAULT NULL,
  `current_equity` float DEFAULT NULL,
  `prev_equity` float DEFAULT NULL,
  `current_deposit` float DEFAULT NULL,
  `total_deposit` float DEFAULT NULL,
  `current_withdrawal` float DEFAULT NULL,
  `total_withdrawal` float DEFAULT NULL,
  `starting_capital` float DEFAULT NULL,
  `profit_rate` float DEFAULT NULL,
  `max_loss` float DEFAULT NULL,
  `total_profit` float DEFAULT NULL,
  `current_cumulative_equity` float DEFAULT NULL,
  `cumulative_equity` float DEFAULT NULL,
  `max_cumulative_equity` float DEFAULT NULL,
  `principal_rate` float DEFAULT NULL,
  `withdrawal_rate` float DEFAULT NULL,
  `max_withdrawal_rate` float DEFAULT NULL,
  `cumulative_equity_score` float DEFAULT NULL,
  `principal_score` float DEFAULT NULL,
  `withdrawal_score` float DEFAULT NULL,
  `cumulative_profit_score` float DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_cpt_info` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `name` varchar(255) DEFAULT NULL,
  `info_code` varchar(255) DEFAULT NULL,
  `type` int(11) DEFAULT NULL,
  `serial` int(11) DEFAULT NULL,
  `is_once` int(11) DEFAULT NULL,
  `start_date` datetime DEFAULT NULL,
  `end_date` datetime DEFAULT NULL,
  `sign_start_date` datetime DEFAULT NULL,
  `sign_end_date` datetime DEFAULT NULL,
  `sign_scope` text DEFAULT NULL,
  `min_deposit_limit` float DEFAULT NULL,
  `initial_lottery` float DEFAULT NULL,
  `lottery_per_login` float DEFAULT NULL,
  `current_lottery` float DEFAULT NULL,
  `sign_amount` int(11) DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_cpt_lottery_record` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `cpt_id` bigint(20) DEFAULT NULL,
  `login` bigint(20) DEFAULT NULL,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `amount` float DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_cpt_lucky` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `cpt_id` bigint(20) DEFAULT NULL,
  `login` bigint(20) DEFAULT NULL,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `nickname` varchar(255) DEFAULT NULL,
  `status` int(11) DEFAULT NULL,
  `price_date` datetime DEFAULT NULL,
  `price_amount` float DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  `add_user` bigint(20) DEFAULT NULL,
  `modify_time` datetime DEFAULT NULL,
  `modify_user` bigint(20) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_cpt_result` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `cpt_id` bigint(20) DEFAULT NULL,
  `login` bigint(20) DEFAULT NULL,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `date` datetime DEFAULT NULL,
  `volume` float DEFAULT NULL,
  `principal_rate` float DEFAULT NULL,
  `max_withdrawal_rate` float DEFAULT NULL,
  `cumulative_equity_score` float DEFAULT NULL,
  `principal_score` float DEFAULT NULL,
  `withdrawal_score` float DEFAULT NULL,
  `cumulative_profit_score` float DEFAULT NULL,
  `total_score` float DEFAULT NULL,
  `ranking` int(11) DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_cpt_sign` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `cpt_id` bigint(20) DEFAULT NULL,
  `login` bigint(20) DEFAULT NULL,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `email` varchar(255) DEFAULT NULL,
  `platform` varchar(255) DEFAULT NULL,
  `status` int(11) DEFAULT NULL,
  `race_start_equity` float DEFAULT NULL,
  `price_amount` float DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  `modify_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_daily` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) DEFAULT NULL,
  `deal_login` bigint(20) DEFAULT NULL,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `agent_id` bigint(20) DEFAULT NULL,
  `sales_id` bigint(20) DEFAULT NULL,
  `symbol_type` int(11) DEFAULT NULL,
  `date` datetime DEFAULT NULL,
  `order_amount` int(11) DEFAULT NULL,
  `win_order_amount` int(11) DEFAULT NULL,
  `loss_order_amount` int(11) DEFAULT NULL,
  `volume` float DEFAULT NULL,
  `win_volume` float DEFAULT NULL,
  `loss_volume` float DEFAULT NULL,
  `profit` float DEFAULT NULL,
  `win` float DEFAULT NULL,
  `loss` float DEFAULT NULL,
  `max_volume` float DEFAULT NULL,
  `max_win` float DEFAULT NULL,
  `max_win_volume` float DEFAULT NULL,
  `max_win_time` bigint(20) DEFAULT NULL,
  `max_loss` float DEFAULT NULL,
  `max_loss_volume` float DEFAULT NULL,
  `max_loss_time` bigint(20) DEFAULT NULL,
  `min_balance` float DEFAULT NULL,
  `max_balance` float DEFAULT NULL,
  `min_equity` float DEFAULT NULL,
  `max_equity` float DEFAULT NULL,
  `deposit` float DEFAULT NULL,
  `withdrawal` float DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_daily_balance` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) DEFAULT NULL,
  `date` datetime DEFAULT NULL,
  `start_balance` float DEFAULT NULL,
  `end_balance` float DEFAULT NULL,
  `start_equity` float DEFAULT NULL,
  `end_equity` float DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_daily_dw` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) DEFAULT NULL,
  `date` datetime DEFAULT NULL,
  `deposit` float DEFAULT NULL,
  `withdrawal` float DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_deal` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `deal_login` bigint(20) DEFAULT NULL,
  `deal_platform` varchar(255) DEFAULT NULL,
  `deal_login_type` int(11) DEFAULT NULL,
  `deal_custom_id` bigint(20) DEFAULT NULL,
  `deal_c_id` bigint(20) DEFAULT NULL,
  `agent_id` bigint(20) DEFAULT NULL,
  `nickname` varchar(255) DEFAULT NULL,
  `master_pass` varchar(255) DEFAULT NULL,
  `master_status` int(11) DEFAULT NULL,
  `status` int(11) DEFAULT NULL,
  `note` varchar(255) DEFAULT NULL,
  `balance` float DEFAULT NULL,
  `equity` float DEFAULT NULL,
  `history_time` datetime DEFAULT NULL,
  `history_show` int(11) DEFAULT NULL,
  `introduce_show` int(11) DEFAULT NULL,
  `settlement_cycle` int(11) DEFAULT NULL,
  `distribution_type` int(11) DEFAULT NULL,
  `distribution_ratio` int(11) DEFAULT NULL,
  `agent_distribution_ratio` int(11) DEFAULT NULL,
  `agent_update_purview` int(11) DEFAULT NULL,
  `permission_display` int(11) DEFAULT NULL,
  `ib_no` varchar(255) DEFAULT NULL,
  `sub_index` int(11) DEFAULT NULL,
  `valid` int(11) DEFAULT NULL,
  `recommend` int(11) DEFAULT NULL,
  `recommend_reason` varchar(255) DEFAULT NULL,
  `top` int(11) DEFAULT NULL,
  `provider_id` int(11) DEFAULT NULL,
  `approve_time` datetime DEFAULT NULL,
  `approve_user` bigint(20) DEFAULT NULL,
  `approve_desc` varchar(255) DEFAULT NULL,
  `add_time` datetime DEFAULT current_timestamp(),
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_deal_custom_collect` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `deal_id` bigint(20) DEFAULT NULL,
  `custom_id` bigint(20) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_deal_score_daily` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `period_id` bigint(20) DEFAULT NULL,
  `period_type` int(11) DEFAULT NULL,
  `is_period_end` int(11) DEFAULT NULL,
  `login` bigint(20) DEFAULT NULL,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `date` datetime DEFAULT NULL,
  `start_date` datetime DEFAULT NULL,
  `end_date` datetime DEFAULT NULL,
  `trade_count` int(11) DEFAULT NULL,
  `volume` float DEFAULT NULL,
  `race_volume` float DEFAULT NULL,
  `current_profit` float DEFAULT NULL,
  `current_fee` float DEFAULT NULL,
  `start_equity` float DEFAULT NULL,
  `current_equity` float DEFAULT NULL,
  `prev_equity` float DEFAULT NULL,
  `current_deposit` float DEFAULT NULL,
  `total_deposit` float DEFAULT NULL,
  `current_withdrawal` float DEFAULT NULL,
  `total_withdrawal` float DEFAULT NULL,
  `starting_capital` float DEFAULT NULL,
  `profit_rate` float DEFAULT NULL,
  `profit_ratio` float DEFAULT NULL,
  `max_loss` float DEFAULT NULL,
  `total_profit` float DEFAULT NULL,
  `current_cumulative_equity` float DEFAULT NULL,
  `cumulative_equity` float DEFAULT NULL,
  `max_cumulative_equity` float DEFAULT NULL,
  `principal_rate` float DEFAULT NULL,
  `withdrawal_rate` float DEFAULT NULL,
  `max_withdrawal_rate` float DEFAULT NULL,
  `cumulative_equity_score` float DEFAULT NULL,
  `principal_score` float DEFAULT NULL,
  `withdrawal_score` float DEFAULT NULL,
  `cumulative_profit_score` float DEFAULT NULL,
  `volume_score` float DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_deal_score_period` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `period_type` int(11) DEFAULT NULL,
  `period_serial` int(11) DEFAULT NULL,
  `start_time` datetime DEFAULT NULL,
  `end_time` datetime DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_deal_score_result` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `period_id` bigint(20) DEFAULT NULL,
  `period_type` int(11) DEFAULT NULL,
  `is_period_end` int(11) DEFAULT NULL,
  `login` bigint(20) DEFAULT NULL,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `date` datetime DEFAULT NULL,
  `volume` float DEFAULT NULL,
  `cumulative_equity_score` float DEFAULT NULL,
  `principal_score` float DEFAULT NULL,
  `withdrawal_score` float DEFAULT NULL,
  `cumulative_profit_score` float DEFAULT NULL,
  `volume_score` float DEFAULT NULL,
  `total_score` float DEFAULT NULL,
  `ranking` int(11) DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_deal_signal` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) DEFAULT NULL,
  `platform` varchar(255) DEFAULT NULL,
  `create_time` datetime DEFAULT NULL,
  `activity_line` varchar(255) DEFAULT NULL,
  `activity` double DEFAULT NULL,
  `start_equity` double DEFAULT NULL,
  `current_equity` double DEFAULT NULL,
  `deposit` double DEFAULT NULL,
  `withdraw` double DEFAULT NULL,
  `credit` double DEFAULT NULL,
  `trades` int(11) DEFAULT NULL,
  `trades_win` int(11) DEFAULT NULL,
  `trades_loss` int(11) DEFAULT NULL,
  `trades_sl` int(11) DEFAULT NULL,
  `win_rate` double DEFAULT NULL,
  `sl_rate` double DEFAULT NULL,
  `volume` double DEFAULT NULL,
  `pl` double DEFAULT NULL,
  `profit` double DEFAULT NULL,
  `loss` double DEFAULT NULL,
  `pl_rate` double DEFAULT NULL,
  `hold_time` bigint(20) DEFAULT NULL,
  `avg_hold_time` double DEFAULT NULL,
  `avg_hold_volume` double DEFAULT NULL,
  `max_hold_volume` double DEFAULT NULL,
  `avg_daily_trades` double DEFAULT NULL,
  `max_dd_rate` double DEFAULT NULL,
  `follows` int(11) DEFAULT NULL,
  `follows_pl` double DEFAULT NULL,
  `symbol_summary` text DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  `modify_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_deal_signal_daily` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) DEFAULT NULL,
  `date` datetime DEFAULT NULL,
  `active` int(11) DEFAULT NULL,
  `trades` int(11) DEFAULT NULL,
  `trades_win` int(11) DEFAULT NULL,
  `trades_loss` int(11) DEFAULT NULL,
  `trades_sl` int(11) DEFAULT NULL,
  `volume` double DEFAULT NULL,
  `max_hold_volume` double DEFAULT NULL,
  `hold_time` bigint(20) DEFAULT NULL,
  `pl` double DEFAULT NULL,
  `profit` double DEFAULT NULL,
  `loss` double DEFAULT NULL,
  `deposit` double DEFAULT NULL,
  `withdraw` double DEFAULT NULL,
  `credit` double DEFAULT NULL,
  `current_equity` double DEFAULT NULL,
  `equity` double DEFAULT NULL,
  `hwm` double DEFAULT NULL,
  `lwm` double DEFAULT NULL,
  `max_dd_rate` double DEFAULT NULL,
  `follows` int(11) DEFAULT NULL,
  `follows_pl` double DEFAULT NULL,
  `symbol_summary_str` text DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_deal_subscribe` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `deal_id` bigint(20) DEFAULT NULL,
  `deal_login` bigint(20) DEFAULT NULL,
  `deal_custom_id` bigint(20) DEFAULT NULL,
  `follow_login` bigint(20) DEFAULT NULL,
  `follow_platform` varchar(255) DEFAULT NULL,
  `provider_id` int(11) DEFAULT NULL,
  `offer_id` int(11) DEFAULT NULL,
  `sub_id` int(11) DEFAULT NULL,
  `follow_type` int(11) DEFAULT NULL,
  `volume` int(11) DEFAULT NULL,
  `ratio` int(11) DEFAULT NULL,
  `protect` int(11) DEFAULT NULL,
  `protect_type` int(11) DEFAULT NULL,
  `protect_ratio` int(11) DEFAULT NULL,
  `protect_amount` decimal(20,4) DEFAULT NULL,
  `settlement_cycle` int(11) DEFAULT NULL,
  `distribution_ratio` int(11) DEFAULT NULL,
  `equity` float DEFAULT NULL,
  `status` int(11) DEFAULT NULL,
  `clear` int(11) DEFAULT NULL,
  `start_time` datetime DEFAULT NULL,
  `end_time` datetime DEFAULT NULL,
  `calc_start_time` datetime DEFAULT NULL,
  `calc_end_time` datetime DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  `modify_time` datetime DEFAULT NULL,
  `note` varchar(255) DEFAULT NULL,
  `modify_user` bigint(20) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_deal_third` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `deal_login` bigint(20) DEFAULT NULL,
  `deal_login_platform` varchar(255) DEFAULT NULL,
  `provider_id` int(11) DEFAULT NULL,
  `status` int(11) DEFAULT NULL,
  `is_delete` int(11) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_display` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) DEFAULT NULL,
  `deal_id` bigint(20) DEFAULT NULL,
  `period_id` bigint(20) DEFAULT NULL,
  `period_type` int(11) DEFAULT NULL,
  `date` datetime DEFAULT NULL,
  `history_time` datetime DEFAULT NULL,
  `amount` int(11) DEFAULT NULL,
  `win_order_amount` int(11) DEFAULT NULL,
  `avg_amount` float DEFAULT NULL,
  `total_profit` float DEFAULT NULL,
  `income` float DEFAULT NULL,
  `deposit` float DEFAULT NULL,
  `withdrawal` float DEFAULT NULL,
  `max_equity` float DEFAULT NULL,
  `min_equity` float DEFAULT NULL,
  `draw_down` float DEFAULT NULL,
  `draw_down_temp` float DEFAULT NULL,
  `win_rate` float DEFAULT NULL,
  `total_volume` float DEFAULT NULL,
  `avg_volume` float DEFAULT NULL,
  `max_volume` float DEFAULT NULL,
  `win_volume` float DEFAULT NULL,
  `win` float DEFAULT NULL,
  `avg_win` float DEFAULT NULL,
  `max_win_volume` float DEFAULT NULL,
  `max_win` float DEFAULT NULL,
  `max_win_time` bigint(20) DEFAULT NULL,
  `loss_volume` float DEFAULT NULL,
  `loss` float DEFAULT NULL,
  `avg_loss` float DEFAULT NULL,
  `max_loss_volume` float DEFAULT NULL,
  `max_loss` float DEFAULT NULL,
  `max_loss_time` bigint(20) DEFAULT NULL,
  `profit_rate` float DEFAULT NULL,
  `follow_income` float DEFAULT NULL,
  `recent_draw_down` float DEFAULT NULL,
  `recent_profit` float DEFAULT NULL,
  `income_score` float DEFAULT NULL,
  `win_rate_score` float DEFAULT NULL,
  `follow_income_score` float DEFAULT NULL,
  `total_volume_score` float DEFAULT NULL,
  `total_score` float DEFAULT NULL,
  `ranking` int(11) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_display_temp` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) DEFAULT NULL,
  `date` datetime DEFAULT NULL,
  `history_time` datetime DEFAULT NULL,
  `amount` int(11) DEFAULT NULL,
  `win_order_amount` int(11) DEFAULT NULL,
  `avg_amount` float DEFAULT NULL,
  `total_profit` float DEFAULT NULL,
  `income` float DEFAULT NULL,
  `deposit` float DEFAULT NULL,
  `withdrawal` float DEFAULT NULL,
  `max_equity` float DEFAULT NULL,
  `min_equity` float DEFAULT NULL,
  `draw_down` float DEFAULT NULL,
  `win_rate` float DEFAULT NULL,
  `total_volume` float DEFAULT NULL,
  `avg_volume` float DEFAULT NULL,
  `max_volume` float DEFAULT NULL,
  `win_volume` float DEFAULT NULL,
  `win` float DEFAULT NULL,
  `avg_win` float DEFAULT NULL,
  `max_win_volume` float DEFAULT NULL,
  `max_win` float DEFAULT NULL,
  `max_win_time` bigint(20) DEFAULT NULL,
  `loss_volume` float DEFAULT NULL,
  `loss` float DEFAULT NULL,
  `avg_loss` float DEFAULT NULL,
  `max_loss_volume` float DEFAULT NULL,
  `max_loss` float DEFAULT NULL,
  `max_loss_time` bigint(20) DEFAULT NULL,
  `profit_rate` float DEFAULT NULL,
  `follow_income` float DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_equity_record` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_order_record` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `subscribe_id` bigint(20) DEFAULT NULL,
  `deal_login` bigint(20) DEFAULT NULL,
  `follow_login` bigint(20) DEFAULT NULL,
  `trade_status` int(11) DEFAULT NULL,
  `follow_profit` decimal(20,4) DEFAULT NULL,
  `follow_volume` decimal(20,4) DEFAULT NULL,
  `follow_close_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_period_commission` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `subscribe_id` bigint(20) DEFAULT NULL,
  `deal_login` bigint(20) DEFAULT NULL,
  `deal_custom_id` bigint(20) DEFAULT NULL,
  `follow_login` bigint(20) DEFAULT NULL,
  `agent_id` bigint(20) DEFAULT NULL,
  `status` int(11) DEFAULT NULL,
  `start_time` datetime DEFAULT NULL,
  `end_time` datetime DEFAULT NULL,
  `start_equity` float DEFAULT NULL,
  `end_equity` float DEFAULT NULL,
  `profit` decimal(20,4) DEFAULT NULL,
  `distribution_ratio` int(11) DEFAULT NULL,
  `commission` decimal(20,4) DEFAULT NULL,
  `agent_ratio` float DEFAULT NULL,
  `agent_commission` decimal(20,4) DEFAULT NULL,
  `deal_ratio` float DEFAULT NULL,
  `deal_commission` decimal(20,4) DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_wallet` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `wallet_amount` decimal(20,4) DEFAULT NULL,
  `frozen_amount` decimal(20,4) DEFAULT NULL,
  `add_time` datetime DEFAULT NULL,
  `add_user` bigint(20) DEFAULT NULL,
  `add_ip` varchar(255) DEFAULT NULL,
  `modify_time` datetime DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `follow_wallet_history` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `custom_id` bigint(20) DEFAULT NULL,
  `c_id` bigint(20) DEFAULT NULL,
  `record_type` int(11) DEFAULT NULL,
  `amount` decimal(20,4) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `mam_list` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) DEFAULT NULL,
  `subs` text DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `mam_subs_apply` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) DEFAULT NULL,
  `type` int(11) DEFAULT NULL,
  `status` int(11) DEFAULT NULL,
  `subs` text DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `sys_config` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `code` varchar(255) DEFAULT NULL,
  `value` text DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `sys_follow_config` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `code` varchar(255) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `trade_dw_view_MT4` (
  `ticket` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) NOT NULL,
  `platform` varchar(8) DEFAULT 'MT4',
  `cmd` int(11) DEFAULT 6,
  `dw_type` int(11) DEFAULT NULL,
  `profit` decimal(20,4) DEFAULT 0.0000,
  `close_time` datetime DEFAULT NULL,
  `comment` varchar(128) DEFAULT NULL,
  `group_type` bigint(20) DEFAULT NULL,
  PRIMARY KEY (`ticket`),
  KEY `idx_login_close` (`login`,`close_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `trade_dw_view_MT5` (
  `ticket` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) NOT NULL,
  `platform` varchar(8) DEFAULT 'MT5',
  `cmd` int(11) DEFAULT 6,
  `dw_type` int(11) DEFAULT NULL,
  `profit` decimal(20,4) DEFAULT 0.0000,
  `close_time` datetime DEFAULT NULL,
  `comment` varchar(128) DEFAULT NULL,
  `group_type` bigint(20) DEFAULT NULL,
  PRIMARY KEY (`ticket`),
  KEY `idx_login_close` (`login`,`close_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `trade_history_view_MT4` (
  `ticket` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) NOT NULL,
  `symbol` varchar(32) DEFAULT NULL,
  `symbol_type` int(11) DEFAULT NULL,
  `cmd` int(11) DEFAULT NULL,
  `volume` decimal(20,4) DEFAULT 0.0000,
  `open_time` datetime DEFAULT NULL,
  `close_time` datetime DEFAULT NULL,
  `open_price` decimal(20,6) DEFAULT NULL,
  `close_price` decimal(20,6) DEFAULT NULL,
  `sl` decimal(20,6) DEFAULT 0.000000,
  `tp` decimal(20,6) DEFAULT 0.000000,
  `profit` decimal(20,4) DEFAULT 0.0000,
  `commission` decimal(20,4) DEFAULT 0.0000,
  `storage` decimal(20,4) DEFAULT 0.0000,
  `comment` varchar(128) DEFAULT NULL,
  `group_type` bigint(20) DEFAULT NULL,
  PRIMARY KEY (`ticket`),
  KEY `idx_login_close` (`login`,`close_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `trade_history_view_MT5` (
  `ticket` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) NOT NULL,
  `symbol` varchar(32) DEFAULT NULL,
  `symbol_type` int(11) DEFAULT NULL,
  `cmd` int(11) DEFAULT NULL,
  `volume` decimal(20,4) DEFAULT 0.0000,
  `open_time` datetime DEFAULT NULL,
  `close_time` datetime DEFAULT NULL,
  `open_price` decimal(20,6) DEFAULT NULL,
  `close_price` decimal(20,6) DEFAULT NULL,
  `sl` decimal(20,6) DEFAULT 0.000000,
  `tp` decimal(20,6) DEFAULT 0.000000,
  `profit` decimal(20,4) DEFAULT 0.0000,
  `commission` decimal(20,4) DEFAULT 0.0000,
  `storage` decimal(20,4) DEFAULT 0.0000,
  `comment` varchar(128) DEFAULT NULL,
  `group_type` bigint(20) DEFAULT NULL,
  PRIMARY KEY (`ticket`),
  KEY `idx_login_close` (`login`,`close_time`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `trade_position_view_MT4` (
  `ticket` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) NOT NULL,
  `symbol` varchar(32) DEFAULT NULL,
  `cmd` int(11) DEFAULT NULL,
  `volume` decimal(20,4) DEFAULT 0.0000,
  `open_time` datetime DEFAULT NULL,
  `open_price` decimal(20,6) DEFAULT NULL,
  `sl` decimal(20,6) DEFAULT 0.000000,
  `tp` decimal(20,6) DEFAULT 0.000000,
  `profit` decimal(20,4) DEFAULT 0.0000,
  `commission` decimal(20,4) DEFAULT 0.0000,
  `storage` decimal(20,4) DEFAULT 0.0000,
  `comment` varchar(128) DEFAULT NULL,
  PRIMARY KEY (`ticket`),
  KEY `idx_login` (`login`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `trade_position_view_MT5` (
  `ticket` bigint(20) NOT NULL AUTO_INCREMENT,
  `login` bigint(20) NOT NULL,
  `symbol` varchar(32) DEFAULT NULL,
  `cmd` int(11) DEFAULT NULL,
  `volume` decimal(20,4) DEFAULT 0.0000,
  `open_time` datetime DEFAULT NULL,
  `open_price` decimal(20,6) DEFAULT NULL,
  `sl` decimal(20,6) DEFAULT 0.000000,
  `tp` decimal(20,6) DEFAULT 0.000000,
  `profit` decimal(20,4) DEFAULT 0.0000,
  `commission` decimal(20,4) DEFAULT 0.0000,
  `storage` decimal(20,4) DEFAULT 0.0000,
  `comment` varchar(128) DEFAULT NULL,
  PRIMARY KEY (`ticket`),
  KEY `idx_login` (`login`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS `user_info` (
  `id` bigint(20) NOT NULL AUTO_INCREMENT,
  `ib_no` varchar(255) DEFAULT NULL,
  `stamp` varchar(255) DEFAULT NULL,
  `balance` decimal(20,4) DEFAULT NULL,
  PRIMARY KEY (`id`)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The one ALL-time score period, and the current weekly and monthly ones: 002 rolls a weekly or monthly period over
-- into the next only while one is current, so the first of each is made here, from the day this file is loaded.
INSERT INTO `follow_deal_score_period` (`period_type`, `period_serial`, `start_time`, `end_time`, `add_time`)
SELECT 1, 1, '2020-01-01 00:00:00', '2099-12-31 00:00:00', NOW() FROM DUAL
WHERE NOT EXISTS (SELECT 1 FROM `follow_deal_score_period` WHERE `period_type` = 1);
INSERT INTO `follow_deal_score_period` (`period_type`, `period_serial`, `start_time`, `end_time`, `add_time`)
SELECT 2, 1, CURDATE() - INTERVAL WEEKDAY(CURDATE()) DAY, CURDATE() - INTERVAL WEEKDAY(CURDATE()) DAY + INTERVAL 7 DAY, NOW()
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM `follow_deal_score_period` WHERE `period_type` = 2);
INSERT INTO `follow_deal_score_period` (`period_type`, `period_serial`, `start_time`, `end_time`, `add_time`)
SELECT 3, 1, CURDATE() - INTERVAL DAYOFMONTH(CURDATE()) - 1 DAY, CURDATE() - INTERVAL DAYOFMONTH(CURDATE()) - 1 DAY + INTERVAL 1 MONTH, NOW()
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM `follow_deal_score_period` WHERE `period_type` = 3);

-- The settings the jobs read, kept where the installation has them: the copy-trading API (the stubs program on this
-- machine) and the master-password check of applications (empty: no check; '1': checked over JMS).
INSERT INTO `sys_config` (`code`, `value`)
SELECT 'FOLLOW_RATING_CONFIG', '{"mt4ServerId":1,"mt5ServerId":2,"providerConfigurationId":1,"followerConfigurationId":1,"clientConfigurationId":1,"visibility":"Public","baseApiUrl":"http://localhost:8090/copy/api","tokenUrl":"/token","providersUrl":"/providers","providersAddUrl":"/providers","providersUpdateUrl":"/providers/","followUrl":"/follows","followAddUrl":"/follows","followUpdateUrl":"/follows/","followActiveUrl":"/follows/%d/activation","serverUrl":"/servers","serverUpdateUrl":"/servers/","offerAddUrl":"/offers","offerUpdateUrl":"/offers/","clientUrl":"/clients","clientUpdateUrl":"/clients/"}'
FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM `sys_config` WHERE `code` = 'FOLLOW_RATING_CONFIG');
INSERT INTO `sys_config` (`code`, `value`)
SELECT 'DEAL_VERIFY_PASSWORD', '' FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM `sys_config` WHERE `code` = 'DEAL_VERIFY_PASSWORD');
