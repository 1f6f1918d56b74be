/*
 * Holds one medicine record as 38 string fields, with getters and setters and Android Parcelable
 * support so the record can be passed between components. writeToParcel writes every field in a
 * fixed order, and readFromParcel reads them back in that same order. The Parcel constructor and
 * CREATOR both route through readFromParcel. Nothing is parsed or checked: dates, times,
 * quantities, prices and the is_* flags are all kept as whatever strings the caller supplies.
 */
package personal.medication.diary.android.parsers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The fields are package-private, so other classes in this package can read or assign them
 * directly and bypass the setters.
 */
public class SyncMedicineDataParser implements Parcelable {
  /**
   * Every field starts as an empty string, so an object from the no-arg constructor returns ""
   * rather than null from every getter until something overwrites it.
   */
  String local_id = "";
  String medications_id = "";
  String doctors_id = "";
  String pic_path = "";
  String disease = "";
  String medicine_name = "";
  String medicine_type = "";
  String medicine_content = "";
  String expire_date = "";
  String manufacturer = "";
  /**
   * quantity, total_quantity and per_qty are independent strings; this class keeps no arithmetic
   * relation between them.
   */
  String quantity = "";
  String total_quantity = "";
  String unit = "";
  String use_to_drug = "";
  String price = "";
  String per_qty = "";
  /**
   * The four time-of-day fields and beforefood are free-form strings with no format enforced here.
   */
  String mornig_time = "";
  String afternoon_time = "";
  String evening_time = "";
  String night_time = "";
  String beforefood = "";
  String start_date = "";
  String end_date = "";
  String memberid = "";
  String prescriptionid = "";
  String milliseconds = "";
  String frequency = "";
  String color_code = "";
  String is_forever = "";
  /**
   * The is_* status fields are stored as strings and never interpreted by this class; their
   * meaning is set by the code that fills them.
   */
  String is_completed = "";
  String is_deleted = "";
  String is_updated = "";
  String is_sync = "";
  String is_soft_delete = "";
  String created_date = "";

  /**
   * These three refill fields are also the last three values in the parcel layout.
   */
  String refill_reminder = "";
  String refill_reminder_quantity = "";
  String refill_reminder_time = "";

  /**
   * Like every accessor here, this stores or returns the reference unchanged, and null is
   * accepted.
   */
  public String getRefill_reminder() {
    return refill_reminder;
  }

  public void setRefill_reminder(String refill_reminder) {
    this.refill_reminder = refill_reminder;
  }

  public String getRefill_reminder_quantity() {
    return refill_reminder_quantity;
  }

  public void setRefill_reminder_quantity(String refill_reminder_quantity) {
    this.refill_reminder_quantity = refill_reminder_quantity;
  }

  public String getRefill_reminder_time() {
    return refill_reminder_time;
  }

  public void setRefill_reminder_time(String refill_reminder_time) {
    this.refill_reminder_time = refill_reminder_time;
  }

  public String getTotal_quantity() {
    return total_quantity;
  }

  public void setTotal_quantity(String total_quantity) {
    this.total_quantity = total_quantity;
  }

  public String getLocal_id() {
    return local_id;
  }

  public void setLocal_id(String local_id) {
    this.local_id = local_id;
  }

  public String getMedications_id() {
    return medications_id;
  }

  public void setMedications_id(String medications_id) {
    this.medications_id = medications_id;
  }

  public String getDoctors_id() {
    return doctors_id;
  }

  public void setDoctors_id(String doctors_id) {
    this.doctors_id = doctors_id;
  }

  public String getPic_path() {
    return pic_path;
  }

  public void setPic_path(String pic_path) {
    this.pic_path = pic_path;
  }

  public String getDisease() {
    return disease;
  }

  public void setDisease(String disease) {
    this.disease = disease;
  }

  public String getMedicine_name() {
    return medicine_name;
  }

  public void setMedicine_name(String medicine_name) {
    this.medicine_name = medicine_name;
  }

  public String getMedicine_type() {
    return medicine_type;
  }

  public void setMedicine_type(String medicine_type) {
    this.medicine_type = medicine_type;
  }

  public String getMedicine_content() {
    return medicine_content;
  }

  public void setMedicine_content(String medicine_content) {
    this.medicine_content = medicine_content;
  }

  public String getExpire_date() {
    return expire_date;
  }

  public void setExpire_date(String expire_date) {
    this.expire_date = expire_date;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  public String getQuantity() {
    return quantity;
  }

  public void setQuantity(String quantity) {
    this.quantity = quantity;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public String getUse_to_drug() {
    return use_to_drug;
  }

  public void setUse_to_drug(String use_to_drug) {
    this.use_to_drug = use_to_drug;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getPer_qty() {
    return per_qty;
  }

  public void setPer_qty(String per_qty) {
    this.per_qty = per_qty;
  }

  public String getMornig_time() {
    return mornig_time;
  }

  public void setMornig_time(String mornig_time) {
    this.mornig_time = mornig_time;
  }

  public String getAfternoon_time() {
    return afternoon_time;
  }

  public void setAfternoon_time(String afternoon_time) {
    this.afternoon_time = afternoon_time;
  }

  public String getEvening_time() {
    return evening_time;
  }

  public void setEvening_time(String evening_time) {
    this.evening_time = evening_time;
  }

  public String getNight_time() {
    return night_time;
  }

  public void setNight_time(String night_time) {
    this.night_time = night_time;
  }

  public String getBeforefood() {
    return beforefood;
  }

  public void setBeforefood(String beforefood) {
    this.beforefood = beforefood;
  }

  public String getStart_date() {
    return start_date;
  }

  public void setStart_date(String start_date) {
    this.start_date = start_date;
  }

  public String getEnd_date() {
    return end_date;
  }

  public void setEnd_date(String end_date) {
    this.end_date = end_date;
  }

  public String getMemberid() {
    return memberid;
  }

  public void setMemberid(String memberid) {
    this.memberid = memberid;
  }

  public String getPrescriptionid() {
    return prescriptionid;
  }

  public void setPrescriptionid(String prescriptionid) {
    this.prescriptionid = prescriptionid;
  }

  public String getMilliseconds() {
    return milliseconds;
  }

  public void setMilliseconds(String milliseconds) {
    this.milliseconds = milliseconds;
  }

  public String getFrequency() {
    return frequency;
  }

  public void setFrequency(String frequency) {
    this.frequency = frequency;
  }

  public String getColor_code() {
    return color_code;
  }

  public void setColor_code(String color_code) {
    this.color_code = color_code;
  }

  public String getIs_forever() {
    return is_forever;
  }

  public void setIs_forever(String is_forever) {
    this.is_forever = is_forever;
  }

  public String getIs_completed() {
    return is_completed;
  }

  public void setIs_completed(String is_completed) {
    this.is_completed = is_completed;
  }

  public String getIs_deleted() {
    return is_deleted;
  }

  public void setIs_deleted(String is_deleted) {
    this.is_deleted = is_deleted;
  }

  public String getIs_updated() {
    return is_updated;
  }

  public void setIs_updated(String is_updated) {
    this.is_updated = is_updated;
  }

  public String getIs_sync() {
    return is_sync;
  }

  public void setIs_sync(String is_sync) {
    this.is_sync = is_sync;
  }

  public String getIs_soft_delete() {
    return is_soft_delete;
  }

  public void setIs_soft_delete(String is_soft_delete) {
    this.is_soft_delete = is_soft_delete;
  }

  public String getCreated_date() {
    return created_date;
  }

  public void setCreated_date(String created_date) {
    this.created_date = created_date;
  }

  /**
   * Returns 0 because writeToParcel writes only strings and no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The sequence of writes is the parcel format, and readFromParcel must read in exactly this
   * order. If a field is added in one method but not the other, every later value lands in the
   * wrong field. For example, an extra write after pic_path would be read into is_completed, and
   * the shift would continue down to refill_reminder_time. flags is ignored.
   */
  @Override
  public void writeToParcel(Parcel out, int flags) {
    // The write order does not follow declaration order: it starts with doctors_id, and local_id
    // comes near the end.
    out.writeString(doctors_id);
    out.writeString(pic_path);
    out.writeString(is_completed);
    out.writeString(is_deleted);
    out.writeString(is_updated);
    out.writeString(is_sync);
    out.writeString(is_soft_delete);
    out.writeString(created_date);
    out.writeString(milliseconds);
    out.writeString(memberid);
    out.writeString(medications_id);
    out.writeString(disease);
    out.writeString(medicine_name);
    out.writeString(medicine_type);
    out.writeString(medicine_content);
    out.writeString(expire_date);
    out.writeString(manufacturer);
    out.writeString(quantity);
    out.writeString(unit);
    out.writeString(use_to_drug);
    out.writeString(price);
    out.writeString(per_qty);
    out.writeString(mornig_time);
    out.writeString(afternoon_time);
    out.writeString(evening_time);
    out.writeString(night_time);
    out.writeString(beforefood);
    out.writeString(start_date);
    out.writeString(end_date);
    out.writeString(prescriptionid);
    out.writeString(frequency);
    out.writeString(color_code);
    out.writeString(is_forever);
    // local_id is the 34th value; its position must match the read of local_id in readFromParcel.
    out.writeString(local_id);
    out.writeString(total_quantity);
    out.writeString(refill_reminder);
    out.writeString(refill_reminder_quantity);
    out.writeString(refill_reminder_time);
  }

  /**
   * Leaves all 38 fields at their empty-string defaults.
   */
  public SyncMedicineDataParser() {
  }

  /**
   * Delegates so the parcel is decoded in one place, the same code that an existing instance can
   * reuse.
   */
  public SyncMedicineDataParser(Parcel in) {
    readFromParcel(in);
  }

  /**
   * Public, so it can refill an existing object in place. Each field is replaced, and a null that
   * was written comes back as null instead of "".
   */
  public void readFromParcel(Parcel in) {
    doctors_id = in.readString();
    pic_path = in.readString();
    is_completed = in.readString();
    is_deleted = in.readString();
    is_updated = in.readString();
    is_sync = in.readString();
    is_soft_delete = in.readString();
    created_date = in.readString();
    milliseconds = in.readString();
    memberid = in.readString();
    medications_id = in.readString();
    disease = in.readString();
    medicine_name = in.readString();
    medicine_type = in.readString();
    medicine_content = in.readString();
    expire_date = in.readString();
    manufacturer = in.readString();
    quantity = in.readString();
    unit = in.readString();
    use_to_drug = in.readString();
    price = in.readString();
    per_qty = in.readString();
    mornig_time = in.readString();
    afternoon_time = in.readString();
    evening_time = in.readString();
    night_time = in.readString();
    beforefood = in.readString();
    start_date = in.readString();
    end_date = in.readString();
    prescriptionid = in.readString();
    frequency = in.readString();
    color_code = in.readString();
    is_forever = in.readString();
    local_id = in.readString();
    total_quantity = in.readString();
    refill_reminder = in.readString();
    refill_reminder_quantity = in.readString();
    refill_reminder_time = in.readString();
  }

  /**
   * Android finds this field by the exact name CREATOR when it rebuilds objects of this class from
   * a Parcel.
   */
  public static final Creator<SyncMedicineDataParser> CREATOR = new Creator<SyncMedicineDataParser>() {
    @Override
    public SyncMedicineDataParser createFromParcel(Parcel in) {
      return new SyncMedicineDataParser(in);
    }

    @Override
    public SyncMedicineDataParser[] newArray(int size) {
      return new SyncMedicineDataParser[size];
    }
  };
}
