-- The message tables. A content record holds what was sent; sent and received rows point at it,
-- one per recipient, and attachments hang off it.
create table message_content (
	id bigint auto_increment primary key,
	sender varchar(64) not null,
	subject varchar(255),
	body varchar(4000),
	rev_no int not null
);
create table message_attach (
	file_id bigint auto_increment primary key,
	content_id bigint not null references message_content(id),
	file_name varchar(255) not null
);
create table sent_message (
	id bigint auto_increment primary key,
	content_id bigint not null references message_content(id),
	recipient varchar(64) not null,
	rev_no int not null
);
create table received_message (
	id bigint auto_increment primary key,
	content_id bigint not null references message_content(id),
	recipient varchar(64) not null,
	rev_no int not null,
	read boolean default false not null
);
create table deleted_message (
	id bigint auto_increment primary key,
	message_id bigint not null,
	content_id bigint not null,
	recipient varchar(64) not null,
	rev_no int not null
);
create view sent_view as select s.*, c.sender, c.subject, c.body
	from sent_message s join message_content c on c.id = s.content_id;
create view received_view as select r.*, c.sender, c.subject, c.body
	from received_message r join message_content c on c.id = r.content_id;
