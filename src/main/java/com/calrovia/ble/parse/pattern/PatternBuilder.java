/*
 * Records a packet layout for DataParser in three phases: named header fields, one repeating loop
 * body of unnamed columns, and named trailer fields after endLoop. Header and trailer fields get
 * an offset from a running rowOffset as they are added, while loop fields only set loopStartIndex
 * at the first one and do not advance rowOffset. endLoop and repeatLoop turn FieldList's
 * getFieldCount and row count into loopLength, which getFieldOffset adds to trailer offsets. The
 * loop must be opened before any loop field is added, since startLoop and setLoopTimes return
 * early once the body has fields.
 */
package com.calrovia.ble.parse.pattern;

import java.util.List;

public class PatternBuilder {
	public static final int LOOP_TIMES_TO_END_OF_PATTERN = -1;
	public static final int LOOPER_PARSE_TYPE_UPZIPPING = -10;
	public static final int LOOPER_PARSE_TYPE_NORMAL = 10;
	private FieldMap headerFields = null;
	private FieldMap loopFields = null;
	private FieldList fieldList = null;
	private int parseType = LOOPER_PARSE_TYPE_NORMAL;
	private int rowOffset = 0;
	private int loopStartIndex = 0;
	private int loopLength = 0;
	/**
	 * inLoop and loopFinished together select the phase for addField: false/false header,
	 * true/false loop body, false/true trailer.
	 */
	private boolean inLoop = false;
	private boolean loopFinished = false;

	public PatternBuilder() {
		headerFields = new FieldMap();
		loopFields = new FieldMap();
		fieldList = new FieldList();
	}

	/**
	 * 开始loop，所以之后加入的字段都属于循环体
	 * 
	 * @return
	 */
	public PatternBuilder startLoop() {
		// 循环体已有字段时不执行
		if (!fieldList.isEmpty()) {
			return this;
		}
		this.inLoop = true;
		this.loopFinished = false;
		return this;
	}

	/**
	 * 设定循环次数，并和开始Loop一样进入循环体
	 * 
	 * @param times
	 */
	public PatternBuilder setLoopTimes(int times) {
		// 循环体已有字段时不执行
		if (!fieldList.isEmpty()) {
			return this;
		}
		// -1 is kept to mean rows run to the end of the data; anything lower becomes 0.
		if (times < LOOP_TIMES_TO_END_OF_PATTERN) {
			times = 0;
		}
		fieldList.setRowCount(times);
		this.inLoop = true;
		this.loopFinished = false;
		return this;
	}

	/**
	 * 强制改动field中的length
	 * 
	 * @param position
	 * @param length
	 */
	public PatternBuilder setFieldLength(String position, int length) {
		// Only the stored length changes; offsets already recorded for fields added after it are
		// not shifted.
		ParseField parseField = headerFields.get(position);
		if (parseField == null) {
			parseField = loopFields.get(position);
		}
		if (parseField != null) {
			parseField.setLength(length);
		}
		return this;
	}

	/**
	 * 依parse type加入新字段
	 * 
	 * @param position
	 *            字段名称
	 * @param parseField
	 *            字段解析模板
	 * @return
	 */
	public PatternBuilder addField(String position, ParseField parseField) {
		// 如果长度都勾选不到如何解
		if (parseField == null || parseField.getLength() <= 0) {
			// Fields with a zero or negative length are dropped, so a run-to-end field can only be
			// made afterwards with setFieldLength.
			return this;
		}
		FieldMap fieldMap = null;
		// 如果是在Loop阶段
		if (inLoop && !loopFinished) {
			// The loop starts where the header reached so far; loop columns go into no map and
			// cannot be looked up by name.
			if (fieldList.isEmpty()) {
				this.loopStartIndex = rowOffset;
			}
			fieldList.add(parseField);
		} else if (!inLoop && !loopFinished) {
			// A duplicate header or trailer name is ignored, keeping the first field and its
			// offset.
			if (headerFields.contains(position)) {
				return this;
			}
			fieldMap = headerFields;
		} else if (!inLoop && loopFinished) {
			if (loopFields.contains(position)) {
				return this;
			}
			fieldMap = loopFields;
		} else {
			return this;
		}
		if (fieldMap != null) {
			// e.g. header fields of 4 and 2 get offsets 0 and 4 and leave rowOffset 6; a trailer
			// field added after the loop also records 6, and getFieldOffset adds loopLength to it.
			fieldMap.put(position, parseField, rowOffset);
			rowOffset += parseField.getLength();
		}
		return this;
	}

	/**
	 * 跟据字段名取得字段
	 * 
	 * @param position
	 * @return
	 */
	public ParseField getField(String position) {
		ParseField field = headerFields.get(position);
		if (field == null) {
			field = loopFields.get(position);
		}
		return field;
	}

	/**
	 * 根据字段名称取得偏移位置
	 * 
	 * @param position
	 * @return
	 */
	public int getFieldOffset(String position) {
		int result = -1;
		// 跟字段判断是否在第一个阶段
		if (headerFields.contains(position)) {
			result = headerFields.getOffset(position);
		}
		// 判断是否在loop阶段
		else if (loopFields.contains(position)) {
			result = loopLength + loopFields.getOffset(position);
		}
		return result;
	}

	/**
	 * 终止累积
	 * 
	 * @return
	 */
	public PatternBuilder endLoop() {
		this.inLoop = false;
		loopFinished = true;
		// repeatLoop can replace this loopLength later, once the real row count is known.
		loopLength = fieldList.getFieldCount() * fieldList.getRowCount();
		return this;
	}

	/**
	 * 如果要使用动态的的loop次数，等确认次数之后 设置进去
	 * 
	 * @param times
	 * @return
	 */
	public boolean repeatLoop(int times) {
		fieldList.setRowCount(times);
		// With -1 the row count is stored but loopLength keeps its earlier value, so trailer
		// offsets do not move.
		if (times > LOOP_TIMES_TO_END_OF_PATTERN) {
			loopLength = fieldList.getFieldCount() * times;
		}
		return true;
	}

	/**
	 * loop内单行的长度
	 * 
	 * @return
	 */
	public int getFieldCount() {
		return fieldList.getFieldCount();
	}

	/**
	 * 设定parse type
	 * 
	 * @param parseType
	 */
	public void setParseType(int parseType) {
		this.parseType = parseType;
	}

	/**
	 * 取得field list
	 * 
	 * @return
	 */
	public List getFieldList() {
		return fieldList.getList();
	}

	/**
	 * 共有几列
	 * 
	 * @return
	 */
	public int getRowCount() {
		return fieldList.getRowCount();
	}

	/**
	 * 取的loop的起始位置
	 * 
	 * @return
	 */
	public int getLoopStartIndex() {
		return loopStartIndex;
	}

	/**
	 * 取得parse type
	 * 
	 * @return
	 */
	public int getParseType() {
		return parseType;
	}
}
