-- Schema of database crm (MariaDB): every table and view the two services use.
-- Tables of the JPA entities in rely (com.crm.rely.backend.core.pojo.table), one per class.
-- Column names are the field names in snake_case; every column but id is nullable.

CREATE TABLE IF NOT EXISTS `account_password_verify` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `note` varchar(255) NULL,
  `password_status` int NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `agent_balance_record` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `custom_info` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `c_id` bigint NULL,
  `agent_id` bigint NULL,
  `permission_display` int NULL,
  `email` varchar(255) NULL,
  `country` varchar(255) NULL,
  `country_name` varchar(255) NULL,
  `country_en_name` varchar(255) NULL,
  `state` varchar(255) NULL,
  `gender` int NULL,
  `birth` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `custom_login` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `agent_id` bigint NULL,
  `platform` varchar(255) NULL,
  `type` bigint NULL,
  `group_type` bigint NULL,
  `group_code` varchar(255) NULL,
  `currency` varchar(255) NULL,
  `valid` int NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `daily_config` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `key` varchar(255) NULL,
  `val` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_commission_config` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `type` int NULL,
  `point` float NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_commission` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `deal_login` bigint NULL,
  `follow_login` bigint NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_cpt_daily` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `cpt_id` bigint NULL,
  `login` bigint NULL,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `date` datetime NULL,
  `start_date` datetime NULL,
  `end_date` datetime NULL,
  `trade_count` int NULL,
  `volume` float NULL,
  `race_volume` float NULL,
  `current_profit` float NULL,
  `current_fee` float NULL,
  `current_equity` float NULL,
  `prev_equity` float NULL,
  `current_deposit` float NULL,
  `total_deposit` float NULL,
  `current_withdrawal` float NULL,
  `total_withdrawal` float NULL,
  `starting_capital` float NULL,
  `profit_rate` float NULL,
  `max_loss` float NULL,
  `total_profit` float NULL,
  `current_cumulative_equity` float NULL,
  `cumulative_equity` float NULL,
  `max_cumulative_equity` float NULL,
  `principal_rate` float NULL,
  `withdrawal_rate` float NULL,
  `max_withdrawal_rate` float NULL,
  `cumulative_equity_score` float NULL,
  `principal_score` float NULL,
  `withdrawal_score` float NULL,
  `cumulative_profit_score` float NULL,
  `add_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_cpt_info` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `name` varchar(255) NULL,
  `info_code` varchar(255) NULL,
  `type` int NULL,
  `serial` int NULL,
  `is_once` int NULL,
  `start_date` datetime NULL,
  `end_date` datetime NULL,
  `sign_start_date` datetime NULL,
  `sign_end_date` datetime NULL,
  `sign_scope` text NULL,
  `min_deposit_limit` float NULL,
  `initial_lottery` float NULL,
  `lottery_per_login` float NULL,
  `current_lottery` float NULL,
  `sign_amount` int NULL,
  `add_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_cpt_lottery_record` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `cpt_id` bigint NULL,
  `login` bigint NULL,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `amount` float NULL,
  `add_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_cpt_lucky` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `cpt_id` bigint NULL,
  `login` bigint NULL,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `nickname` varchar(255) NULL,
  `status` int NULL,
  `price_date` datetime NULL,
  `price_amount` float NULL,
  `add_time` datetime NULL,
  `add_user` bigint NULL,
  `modify_time` datetime NULL,
  `modify_user` bigint NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_cpt_result` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `cpt_id` bigint NULL,
  `login` bigint NULL,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `date` datetime NULL,
  `volume` float NULL,
  `principal_rate` float NULL,
  `max_withdrawal_rate` float NULL,
  `cumulative_equity_score` float NULL,
  `principal_score` float NULL,
  `withdrawal_score` float NULL,
  `cumulative_profit_score` float NULL,
  `total_score` float NULL,
  `ranking` int NULL,
  `add_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_cpt_sign` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `cpt_id` bigint NULL,
  `login` bigint NULL,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `email` varchar(255) NULL,
  `platform` varchar(255) NULL,
  `status` int NULL,
  `race_start_equity` float NULL,
  `price_amount` float NULL,
  `add_time` datetime NULL,
  `modify_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_daily_balance` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `date` datetime NULL,
  `start_balance` float NULL,
  `end_balance` float NULL,
  `start_equity` float NULL,
  `end_equity` float NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_daily_dw` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `date` datetime NULL,
  `deposit` float NULL,
  `withdrawal` float NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_daily` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `deal_login` bigint NULL,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `agent_id` bigint NULL,
  `sales_id` bigint NULL,
  `symbol_type` int NULL,
  `date` datetime NULL,
  `order_amount` int NULL,
  `win_order_amount` int NULL,
  `loss_order_amount` int NULL,
  `volume` float NULL,
  `win_volume` float NULL,
  `loss_volume` float NULL,
  `profit` float NULL,
  `win` float NULL,
  `loss` float NULL,
  `max_volume` float NULL,
  `max_win` float NULL,
  `max_win_volume` float NULL,
  `max_win_time` bigint NULL,
  `max_loss` float NULL,
  `max_loss_volume` float NULL,
  `max_loss_time` bigint NULL,
  `min_balance` float NULL,
  `max_balance` float NULL,
  `min_equity` float NULL,
  `max_equity` float NULL,
  `deposit` float NULL,
  `withdrawal` float NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_deal_custom_collect` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `deal_id` bigint NULL,
  `custom_id` bigint NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_deal_score_daily` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `period_id` bigint NULL,
  `period_type` int NULL,
  `is_period_end` int NULL,
  `login` bigint NULL,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `date` datetime NULL,
  `start_date` datetime NULL,
  `end_date` datetime NULL,
  `trade_count` int NULL,
  `volume` float NULL,
  `race_volume` float NULL,
  `current_profit` float NULL,
  `current_fee` float NULL,
  `start_equity` float NULL,
  `current_equity` float NULL,
  `prev_equity` float NULL,
  `current_deposit` float NULL,
  `total_deposit` float NULL,
  `current_withdrawal` float NULL,
  `total_withdrawal` float NULL,
  `starting_capital` float NULL,
  `profit_rate` float NULL,
  `profit_ratio` float NULL,
  `max_loss` float NULL,
  `total_profit` float NULL,
  `current_cumulative_equity` float NULL,
  `cumulative_equity` float NULL,
  `max_cumulative_equity` float NULL,
  `principal_rate` float NULL,
  `withdrawal_rate` float NULL,
  `max_withdrawal_rate` float NULL,
  `cumulative_equity_score` float NULL,
  `principal_score` float NULL,
  `withdrawal_score` float NULL,
  `cumulative_profit_score` float NULL,
  `volume_score` float NULL,
  `add_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_deal_score_period` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `period_type` int NULL,
  `period_serial` int NULL,
  `start_time` datetime NULL,
  `end_time` datetime NULL,
  `add_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_deal_score_result` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `period_id` bigint NULL,
  `period_type` int NULL,
  `is_period_end` int NULL,
  `login` bigint NULL,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `date` datetime NULL,
  `volume` float NULL,
  `cumulative_equity_score` float NULL,
  `principal_score` float NULL,
  `withdrawal_score` float NULL,
  `cumulative_profit_score` float NULL,
  `volume_score` float NULL,
  `total_score` float NULL,
  `ranking` int NULL,
  `add_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_deal_signal_daily` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `date` datetime NULL,
  `active` int NULL,
  `trades` int NULL,
  `trades_win` int NULL,
  `trades_loss` int NULL,
  `trades_sl` int NULL,
  `volume` double NULL,
  `max_hold_volume` double NULL,
  `hold_time` bigint NULL,
  `pl` double NULL,
  `profit` double NULL,
  `loss` double NULL,
  `deposit` double NULL,
  `withdraw` double NULL,
  `credit` double NULL,
  `current_equity` double NULL,
  `equity` double NULL,
  `hwm` double NULL,
  `lwm` double NULL,
  `max_dd_rate` double NULL,
  `follows` int NULL,
  `follows_pl` double NULL,
  `symbol_summary_str` text NULL,
  `add_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_deal_signal` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `platform` varchar(255) NULL,
  `create_time` datetime NULL,
  `activity_line` varchar(255) NULL,
  `activity` double NULL,
  `start_equity` double NULL,
  `current_equity` double NULL,
  `deposit` double NULL,
  `withdraw` double NULL,
  `credit` double NULL,
  `trades` int NULL,
  `trades_win` int NULL,
  `trades_loss` int NULL,
  `trades_sl` int NULL,
  `win_rate` double NULL,
  `sl_rate` double NULL,
  `volume` double NULL,
  `pl` double NULL,
  `profit` double NULL,
  `loss` double NULL,
  `pl_rate` double NULL,
  `hold_time` bigint NULL,
  `avg_hold_time` double NULL,
  `avg_hold_volume` double NULL,
  `max_hold_volume` double NULL,
  `avg_daily_trades` double NULL,
  `max_dd_rate` double NULL,
  `follows` int NULL,
  `follows_pl` double NULL,
  `symbol_summary` text NULL,
  `add_time` datetime NULL,
  `modify_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_deal_subscribe` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `deal_id` bigint NULL,
  `deal_login` bigint NULL,
  `deal_custom_id` bigint NULL,
  `follow_login` bigint NULL,
  `follow_platform` varchar(255) NULL,
  `provider_id` int NULL,
  `offer_id` int NULL,
  `sub_id` int NULL,
  `follow_type` int NULL,
  `volume` int NULL,
  `ratio` int NULL,
  `protect` int NULL,
  `protect_type` int NULL,
  `protect_ratio` int NULL,
  `protect_amount` decimal(20,4) NULL,
  `settlement_cycle` int NULL,
  `distribution_ratio` int NULL,
  `equity` float NULL,
  `status` int NULL,
  `clear` int NULL,
  `start_time` datetime NULL,
  `end_time` datetime NULL,
  `calc_start_time` datetime NULL,
  `calc_end_time` datetime NULL,
  `add_time` datetime NULL,
  `modify_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_deal` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `deal_login` bigint NULL,
  `deal_platform` varchar(255) NULL,
  `deal_login_type` int NULL,
  `deal_custom_id` bigint NULL,
  `deal_c_id` bigint NULL,
  `agent_id` bigint NULL,
  `nickname` varchar(255) NULL,
  `master_pass` varchar(255) NULL,
  `master_status` int NULL,
  `status` int NULL,
  `note` varchar(255) NULL,
  `balance` float NULL,
  `equity` float NULL,
  `history_time` datetime NULL,
  `history_show` int NULL,
  `introduce_show` int NULL,
  `settlement_cycle` int NULL,
  `distribution_type` int NULL,
  `distribution_ratio` int NULL,
  `agent_distribution_ratio` int NULL,
  `agent_update_purview` int NULL,
  `permission_display` int NULL,
  `ib_no` varchar(255) NULL,
  `sub_index` int NULL,
  `valid` int NULL,
  `recommend` int NULL,
  `recommend_reason` varchar(255) NULL,
  `top` int NULL,
  `provider_id` int NULL,
  `approve_time` datetime NULL,
  `approve_user` bigint NULL,
  `approve_desc` varchar(255) NULL,
  `add_time` datetime NULL DEFAULT CURRENT_TIMESTAMP
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_deal_third` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `deal_login` bigint NULL,
  `deal_login_platform` varchar(255) NULL,
  `provider_id` int NULL,
  `status` int NULL,
  `is_delete` int NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_display` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `deal_id` bigint NULL,
  `period_id` bigint NULL,
  `period_type` int NULL,
  `date` datetime NULL,
  `history_time` datetime NULL,
  `amount` int NULL,
  `win_order_amount` int NULL,
  `avg_amount` float NULL,
  `total_profit` float NULL,
  `income` float NULL,
  `deposit` float NULL,
  `withdrawal` float NULL,
  `max_equity` float NULL,
  `min_equity` float NULL,
  `draw_down` float NULL,
  `draw_down_temp` float NULL,
  `win_rate` float NULL,
  `total_volume` float NULL,
  `avg_volume` float NULL,
  `max_volume` float NULL,
  `win_volume` float NULL,
  `win` float NULL,
  `avg_win` float NULL,
  `max_win_volume` float NULL,
  `max_win` float NULL,
  `max_win_time` bigint NULL,
  `loss_volume` float NULL,
  `loss` float NULL,
  `avg_loss` float NULL,
  `max_loss_volume` float NULL,
  `max_loss` float NULL,
  `max_loss_time` bigint NULL,
  `profit_rate` float NULL,
  `follow_income` float NULL,
  `recent_draw_down` float NULL,
  `recent_profit` float NULL,
  `income_score` float NULL,
  `win_rate_score` float NULL,
  `follow_income_score` float NULL,
  `total_volume_score` float NULL,
  `total_score` float NULL,
  `ranking` int NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_display_temp` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `date` datetime NULL,
  `history_time` datetime NULL,
  `amount` int NULL,
  `win_order_amount` int NULL,
  `avg_amount` float NULL,
  `total_profit` float NULL,
  `income` float NULL,
  `deposit` float NULL,
  `withdrawal` float NULL,
  `max_equity` float NULL,
  `min_equity` float NULL,
  `draw_down` float NULL,
  `win_rate` float NULL,
  `total_volume` float NULL,
  `avg_volume` float NULL,
  `max_volume` float NULL,
  `win_volume` float NULL,
  `win` float NULL,
  `avg_win` float NULL,
  `max_win_volume` float NULL,
  `max_win` float NULL,
  `max_win_time` bigint NULL,
  `loss_volume` float NULL,
  `loss` float NULL,
  `avg_loss` float NULL,
  `max_loss_volume` float NULL,
  `max_loss` float NULL,
  `max_loss_time` bigint NULL,
  `profit_rate` float NULL,
  `follow_income` float NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_equity_record` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `add_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_order_record` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `subscribe_id` bigint NULL,
  `deal_login` bigint NULL,
  `follow_login` bigint NULL,
  `trade_status` int NULL,
  `follow_profit` decimal(20,4) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_order_total` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_period_commission` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_wallet_history` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `record_type` int NULL,
  `amount` decimal(20,4) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `follow_wallet` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `custom_id` bigint NULL,
  `c_id` bigint NULL,
  `wallet_amount` decimal(20,4) NULL,
  `frozen_amount` decimal(20,4) NULL,
  `add_time` datetime NULL,
  `add_user` bigint NULL,
  `add_ip` varchar(255) NULL,
  `modify_time` datetime NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `mam_list` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `subs` text NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `mam_subs_apply` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `type` int NULL,
  `status` int NULL,
  `subs` text NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sys_config` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `code` varchar(255) NULL,
  `value` text NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `sys_follow_config` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `code` varchar(255) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `trade_dw` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL,
  `platform` varchar(255) NULL,
  `group_type` bigint NULL,
  `close_time` datetime NULL,
  `profit` float NULL,
  `deposit` float NULL,
  `withdrawal` float NULL,
  `credit` float NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `trade_history` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `login` bigint NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS `user_info` (
  `id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  `ib_no` varchar(255) NULL,
  `stamp` varchar(255) NULL,
  `balance` decimal(20,4) NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
-- Per-platform trading data (read-only copies of the trading servers' data), one set per platform: MT4, MT5.
CREATE TABLE IF NOT EXISTS account_view_MT4 (
  login bigint NOT NULL PRIMARY KEY,
  platform varchar(8) DEFAULT 'MT4',
  name varchar(128),
  `group` varchar(64),
  group_type bigint,
  type bigint,
  currency varchar(16),
  leverage int,
  balance decimal(20,4) DEFAULT 0,
  equity decimal(20,4) DEFAULT 0,
  credit decimal(20,4) DEFAULT 0,
  margin decimal(20,4) DEFAULT 0,
  margin_free decimal(20,4) DEFAULT 0,
  registration datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS trade_history_view_MT4 (
  ticket bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  login bigint NOT NULL,
  symbol varchar(32),
  symbol_type int,
  cmd int,
  volume decimal(20,4) DEFAULT 0,
  open_time datetime,
  close_time datetime,
  open_price decimal(20,6),
  close_price decimal(20,6),
  sl decimal(20,6) DEFAULT 0,
  tp decimal(20,6) DEFAULT 0,
  profit decimal(20,4) DEFAULT 0,
  commission decimal(20,4) DEFAULT 0,
  storage decimal(20,4) DEFAULT 0,
  comment varchar(128),
  group_type bigint,
  KEY idx_login_close (login, close_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS trade_position_view_MT4 (
  ticket bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  login bigint NOT NULL,
  symbol varchar(32),
  cmd int,
  volume decimal(20,4) DEFAULT 0,
  open_time datetime,
  open_price decimal(20,6),
  sl decimal(20,6) DEFAULT 0,
  tp decimal(20,6) DEFAULT 0,
  profit decimal(20,4) DEFAULT 0,
  commission decimal(20,4) DEFAULT 0,
  storage decimal(20,4) DEFAULT 0,
  comment varchar(128),
  KEY idx_login (login)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS trade_dw_view_MT4 (
  ticket bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  login bigint NOT NULL,
  platform varchar(8) DEFAULT 'MT4',
  cmd int DEFAULT 6,
  dw_type int,
  profit decimal(20,4) DEFAULT 0,
  close_time datetime,
  comment varchar(128),
  group_type bigint,
  KEY idx_login_close (login, close_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS account_view_MT5 (
  login bigint NOT NULL PRIMARY KEY,
  platform varchar(8) DEFAULT 'MT5',
  name varchar(128),
  `group` varchar(64),
  group_type bigint,
  type bigint,
  currency varchar(16),
  leverage int,
  balance decimal(20,4) DEFAULT 0,
  equity decimal(20,4) DEFAULT 0,
  credit decimal(20,4) DEFAULT 0,
  margin decimal(20,4) DEFAULT 0,
  margin_free decimal(20,4) DEFAULT 0,
  registration datetime
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS trade_history_view_MT5 (
  ticket bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  login bigint NOT NULL,
  symbol varchar(32),
  symbol_type int,
  cmd int,
  volume decimal(20,4) DEFAULT 0,
  open_time datetime,
  close_time datetime,
  open_price decimal(20,6),
  close_price decimal(20,6),
  sl decimal(20,6) DEFAULT 0,
  tp decimal(20,6) DEFAULT 0,
  profit decimal(20,4) DEFAULT 0,
  commission decimal(20,4) DEFAULT 0,
  storage decimal(20,4) DEFAULT 0,
  comment varchar(128),
  group_type bigint,
  KEY idx_login_close (login, close_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS trade_position_view_MT5 (
  ticket bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  login bigint NOT NULL,
  symbol varchar(32),
  cmd int,
  volume decimal(20,4) DEFAULT 0,
  open_time datetime,
  open_price decimal(20,6),
  sl decimal(20,6) DEFAULT 0,
  tp decimal(20,6) DEFAULT 0,
  profit decimal(20,4) DEFAULT 0,
  commission decimal(20,4) DEFAULT 0,
  storage decimal(20,4) DEFAULT 0,
  comment varchar(128),
  KEY idx_login (login)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
CREATE TABLE IF NOT EXISTS trade_dw_view_MT5 (
  ticket bigint NOT NULL AUTO_INCREMENT PRIMARY KEY,
  login bigint NOT NULL,
  platform varchar(8) DEFAULT 'MT5',
  cmd int DEFAULT 6,
  dw_type int,
  profit decimal(20,4) DEFAULT 0,
  close_time datetime,
  comment varchar(128),
  group_type bigint,
  KEY idx_login_close (login, close_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
