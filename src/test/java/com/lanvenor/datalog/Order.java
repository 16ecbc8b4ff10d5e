/*
 * Defines the test order model twice: as MyBatis-Plus entities and mappers over t_order,
 * t_order_item and t_order_note, and as DTOs annotated for change logging that name those entities
 * as their source. The DTO join columns tie an order's id to the orderId of its items and note,
 * which is how those rows are matched to their order.
 */
package com.lanvenor.datalog;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.dradefen.annotations.datalog.JoinType;
import com.dradefen.annotations.datalog.LogField;
import com.dradefen.annotations.datalog.LogJoin;
import com.dradefen.annotations.datalog.LogJoinColumn;
import com.dradefen.annotations.datalog.LogTable;

import java.math.BigDecimal;
import java.time.LocalTime;
import java.util.List;

import lombok.Data;

import org.apache.ibatis.annotations.Mapper;

/**
 * A caller's entities, mappers and logged DTOs: an order with a MANY join to its items and a ONE
 * join to its note.
 */
public class Order {

    @Data
    @TableName("t_order")
    public static class OrderEntity {
        @TableId
        private Long id;
        private String code;
        private BigDecimal amount;
        private LocalTime deliverAt;
    }

    @Data
    @TableName("t_order_item")
    public static class ItemEntity {
        @TableId
        private Long id;
        private Long orderId;
        private String name;
        private Integer qty;
    }

    @Data
    @TableName("t_order_note")
    public static class NoteEntity {
        @TableId
        private Long id;
        private Long orderId;
        private String text;
    }

    @Mapper
    public interface OrderMapper extends BaseMapper<OrderEntity> {
    }

    @Mapper
    public interface ItemMapper extends BaseMapper<ItemEntity> {
    }

    @Mapper
    public interface NoteMapper extends BaseMapper<NoteEntity> {
    }

    @Data
    @LogTable(name = "${datalog.test.order-name:订单}", source = OrderEntity.class)
    public static class OrderDto {
        @LogField(name = "主键", index = 0)
        private Long id;
        @LogField(name = "编号", index = 1)
        private String code;
        @LogField(name = "金额", index = 2)
        private BigDecimal amount;
        @LogField(name = "送达时间", index = 3)
        private LocalTime deliverAt;
        /**
         * MANY maps to a list of ItemDto, matched where the item's orderId equals this order's id;
         * field names this DTO's side and relatedField the target's.
         */
        @LogJoin(target = ItemDto.class, type = JoinType.MANY, columns = @LogJoinColumn(field = "id", relatedField = "orderId"))
        private List<ItemDto> items;
        /**
         * ONE maps to a single NoteDto through the same id-to-orderId link; a null note stands for
         * an order with no note.
         */
        @LogJoin(target = NoteDto.class, type = JoinType.ONE, columns = @LogJoinColumn(field = "id", relatedField = "orderId"))
        private NoteDto note;
    }

    @Data
    @LogTable(name = "订单明细", source = ItemEntity.class)
    public static class ItemDto {
        @LogField(name = "主键", index = 0)
        private Long id;
        @LogField(name = "订单", index = 1)
        private Long orderId;
        @LogField(name = "名称", index = 2)
        private String name;
        @LogField(name = "数量", index = 3)
        private Integer qty;
    }

    @Data
    @LogTable(name = "订单备注", source = NoteEntity.class)
    public static class NoteDto {
        @LogField(name = "主键", index = 0)
        private Long id;
        @LogField(name = "订单", index = 1)
        private Long orderId;
        @LogField(name = "备注", index = 2)
        private String text;
    }
}
