-- Stand-in for the framework's grants table: a row gives a user a mode on a system's function.
create table grants (
	user_id varchar(64) not null,
	sys varchar(64) not null,
	func varchar(64) not null,
	mode varchar(8) not null
);
