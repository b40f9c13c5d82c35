/*
 * Holds a Thrift struct with two optional fields, an int ret_ (id 1) and a String regMag_ (id 2),
 * and converts it to and from Thrift protocols. Presence of ret_ is tracked by bit 0 of
 * __isset_bitfield, while regMag_ counts as present whenever it is non-null. read and write look
 * up a scheme in the static schemes map by the protocol's scheme class: the standard scheme writes
 * tagged fields and drops unknown ones on read, and the tuple scheme writes a two-bit presence
 * mask followed by the present values. equals, compareTo and toString consider only fields that
 * are set, and Java serialization goes through the same write and read using the compact protocol.
 */
package com.pelnelio.tianyiguanjia;

import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class ResultBean implements org.apache.thrift.TBase<ResultBean, ResultBean._Fields>, java.io.Serializable, Cloneable, Comparable<ResultBean> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("ResultBean");

  /**
   * Wire descriptors for the two fields; their ids and types must agree with the _Fields
   * constants, the metadata map and the id switch in the standard scheme's read.
   */
  private static final org.apache.thrift.protocol.TField RET__FIELD_DESC = new org.apache.thrift.protocol.TField("ret_", org.apache.thrift.protocol.TType.I32, (short)1);
  private static final org.apache.thrift.protocol.TField REG_MAG__FIELD_DESC = new org.apache.thrift.protocol.TField("regMag_", org.apache.thrift.protocol.TType.STRING, (short)2);

  /**
   * Maps each scheme class to a factory; read and write fetch their scheme here by the protocol's
   * getScheme(), so a protocol whose scheme class is neither key gets null and fails with a
   * NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new ResultBeanStandardSchemeFactory());
    schemes.put(TupleScheme.class, new ResultBeanTupleSchemeFactory());
  }

  /**
   * Public, so it can be assigned directly, but that leaves the isset bit untouched: after ret_ =
   * 5 without setRet_, isSetRet_ is still false and both schemes leave the value out.
   */
  public int ret_; // optional
  /**
   * No separate flag: any non-null value counts as set, including one assigned directly.
   */
  public String regMag_; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    RET_((short)1, "ret_"),
    REG_MAG_((short)2, "regMag_");

    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // Indexes every constant by its field name for findByName.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      switch(fieldId) {
        case 1: // RET_
          return RET_;
        case 2: // REG_MAG_
          return REG_MAG_;
        // Unknown ids, such as 3, give null rather than an exception.
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __RET__ISSET_ID = 0;
  /**
   * Bit 0 (__RET__ISSET_ID) records whether ret_ was set; regMag_ needs no bit because null stands
   * for unset.
   */
  private byte __isset_bitfield = 0;
  private _Fields optionals[] = {_Fields.RET_,_Fields.REG_MAG_};
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.RET_, new org.apache.thrift.meta_data.FieldMetaData("ret_", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.REG_MAG_, new org.apache.thrift.meta_data.FieldMetaData("regMag_", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map with Thrift's global metadata registry so generic code can look up this
    // struct's fields by class.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(ResultBean.class, metaDataMap);
  }

  public ResultBean() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public ResultBean(ResultBean other) {
    // Copying the whole bitfield carries over ret_'s set flag along with its value; the String
    // reference can be shared because strings are immutable.
    __isset_bitfield = other.__isset_bitfield;
    this.ret_ = other.ret_;
    if (other.isSetRegMag_()) {
      this.regMag_ = other.regMag_;
    }
  }

  public ResultBean deepCopy() {
    return new ResultBean(this);
  }

  @Override
  public void clear() {
    // Clears the flag and zeroes the value, so a cleared struct equals a new one.
    setRet_IsSet(false);
    this.ret_ = 0;
    this.regMag_ = null;
  }

  public int getRet_() {
    return this.ret_;
  }

  public ResultBean setRet_(int ret_) {
    this.ret_ = ret_;
    setRet_IsSet(true);
    return this;
  }

  public void unsetRet_() {
    // Clears only the flag; ret_ keeps its old number, which getRet_ still returns.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __RET__ISSET_ID);
  }

  /** Returns true if field ret_ is set (has been assigned a value) and false otherwise */
  public boolean isSetRet_() {
    return EncodingUtils.testBit(__isset_bitfield, __RET__ISSET_ID);
  }

  public void setRet_IsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __RET__ISSET_ID, value);
  }

  public String getRegMag_() {
    return this.regMag_;
  }

  public ResultBean setRegMag_(String regMag_) {
    this.regMag_ = regMag_;
    return this;
  }

  public void unsetRegMag_() {
    this.regMag_ = null;
  }

  /** Returns true if field regMag_ is set (has been assigned a value) and false otherwise */
  public boolean isSetRegMag_() {
    return this.regMag_ != null;
  }

  public void setRegMag_IsSet(boolean value) {
    // Passing true has no effect, since regMag_ becomes set only by holding a non-null value.
    if (!value) {
      this.regMag_ = null;
    }
  }

  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case RET_:
      if (value == null) {
        unsetRet_();
      } else {
        // A non-null value must be an Integer or the cast throws ClassCastException; null unsets
        // instead of storing 0.
        setRet_((Integer)value);
      }
      break;

    case REG_MAG_:
      if (value == null) {
        unsetRegMag_();
      } else {
        setRegMag_((String)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case RET_:
      // Boxes ret_ even when it is unset, giving 0 or whatever value was left before unsetting.
      return Integer.valueOf(getRet_());

    case REG_MAG_:
      return getRegMag_();

    }
    // Reached only by a constant with no case above.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      // A null field is rejected here before the switch, which would otherwise throw a
      // NullPointerException.
      throw new IllegalArgumentException();
    }

    switch (field) {
    case RET_:
      return isSetRet_();
    case REG_MAG_:
      return isSetRegMag_();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof ResultBean)
      return this.equals((ResultBean)that);
    return false;
  }

  public boolean equals(ResultBean that) {
    if (that == null)
      return false;

    boolean this_present_ret_ = true && this.isSetRet_();
    boolean that_present_ret_ = true && that.isSetRet_();
    // A field counts only when set on at least one side, and then it must be set on both with the
    // same value; ret_ values 5 and 7 that are unset on both sides still compare equal.
    if (this_present_ret_ || that_present_ret_) {
      if (!(this_present_ret_ && that_present_ret_))
        return false;
      if (this.ret_ != that.ret_)
        return false;
    }

    boolean this_present_regMag_ = true && this.isSetRegMag_();
    boolean that_present_regMag_ = true && that.isSetRegMag_();
    if (this_present_regMag_ || that_present_regMag_) {
      if (!(this_present_regMag_ && that_present_regMag_))
        return false;
      if (!this.regMag_.equals(that.regMag_))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Every instance hashes to the same value, which stays consistent with equals ignoring unset
    // values.
    return 0;
  }

  @Override
  public int compareTo(ResultBean other) {
    if (!getClass().equals(other.getClass())) {
      // Objects of different classes are ordered by class name before any field is looked at.
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Presence is compared first and false sorts before true, so a struct without ret_ is less
    // than one with it, whatever the values.
    lastComparison = Boolean.valueOf(isSetRet_()).compareTo(other.isSetRet_());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRet_()) {
      // Values are compared only when both sides are set, since the presence check above has
      // already returned otherwise.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.ret_, other.ret_);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRegMag_()).compareTo(other.isSetRegMag_());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRegMag_()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.regMag_, other.regMag_);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("ResultBean(");
    boolean first = true;

    // Only set fields are printed, so an empty struct prints as ResultBean() and one with only
    // ret_ = 3 as ResultBean(ret_:3).
    if (isSetRet_()) {
      sb.append("ret_:");
      sb.append(this.ret_);
      first = false;
    }
    if (isSetRegMag_()) {
      if (!first) sb.append(", ");
      sb.append("regMag_:");
      if (this.regMag_ == null) {
        sb.append("null");
      } else {
        sb.append(this.regMag_);
      }
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Empty because both fields are optional, so no combination of set fields is rejected.
   */
  public void validate() throws org.apache.thrift.TException {
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // Java serialization is replaced by Thrift's compact encoding; a TException is rethrown
      // wrapped in IOException to fit the serialization contract.
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Deserialization bypasses field initializers, so the isset flags are reset here.
      __isset_bitfield = 0;
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  private static class ResultBeanStandardSchemeFactory implements SchemeFactory {
    public ResultBeanStandardScheme getScheme() {
      return new ResultBeanStandardScheme();
    }
  }

  private static class ResultBeanStandardScheme extends StandardScheme<ResultBean> {

    public void read(org.apache.thrift.protocol.TProtocol iprot, ResultBean struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // A STOP field marks the end of the struct and ends the loop.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // RET_
            // A field whose id matches but whose wire type differs is skipped rather than read,
            // leaving ret_ unchanged.
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.ret_ = iprot.readI32();
              // The flag must be raised by hand because the value was assigned to the field
              // directly.
              struct.setRet_IsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // REG_MAG_
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.regMag_ = iprot.readString();
              struct.setRegMag_IsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Fields with ids this struct does not define are consumed and discarded so the rest
            // of the stream stays aligned.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // validate has no checks, so any combination of fields read is accepted.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, ResultBean struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Unset fields are omitted entirely; the reader then leaves them untouched.
      if (struct.isSetRet_()) {
        oprot.writeFieldBegin(RET__FIELD_DESC);
        oprot.writeI32(struct.ret_);
        oprot.writeFieldEnd();
      }
      if (struct.regMag_ != null) {
        if (struct.isSetRegMag_()) {
          oprot.writeFieldBegin(REG_MAG__FIELD_DESC);
          oprot.writeString(struct.regMag_);
          oprot.writeFieldEnd();
        }
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class ResultBeanTupleSchemeFactory implements SchemeFactory {
    public ResultBeanTupleScheme getScheme() {
      return new ResultBeanTupleScheme();
    }
  }

  private static class ResultBeanTupleScheme extends TupleScheme<ResultBean> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, ResultBean struct) throws org.apache.thrift.TException {
      // The tuple scheme needs a TTupleProtocol; any other protocol fails this cast.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit 0 marks ret_ and bit 1 marks regMag_; with only regMag_ set the mask is {1} and only
      // the string follows it.
      BitSet optionals = new BitSet();
      if (struct.isSetRet_()) {
        optionals.set(0);
      }
      if (struct.isSetRegMag_()) {
        optionals.set(1);
      }
      // The width 2 must match readBitSet(2), and values follow in bit order because the tuple
      // encoding carries no field ids.
      oprot.writeBitSet(optionals, 2);
      if (struct.isSetRet_()) {
        oprot.writeI32(struct.ret_);
      }
      if (struct.isSetRegMag_()) {
        oprot.writeString(struct.regMag_);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, ResultBean struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      BitSet incoming = iprot.readBitSet(2);
      // Fields whose bit is clear are not touched, so they keep whatever the struct held before
      // reading.
      if (incoming.get(0)) {
        struct.ret_ = iprot.readI32();
        struct.setRet_IsSet(true);
      }
      if (incoming.get(1)) {
        struct.regMag_ = iprot.readString();
        struct.setRegMag_IsSet(true);
      }
    }
  }

}
