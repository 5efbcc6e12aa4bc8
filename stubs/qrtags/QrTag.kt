/*
 * Stand-in for the tag constants of the EMV merchant-presented QR decoder library (see
 * stubs/tlv/TlvMap.kt): the ids that QrCodeParser reads, as the EMVCo specification numbers them.
 */
package qrtags

enum class QrTag(val key: String) {
    TAG_26_MAI_TEMPLATE("26"),
    TAG_54_TRANSACTION_AMOUNT("54"),
    TAG_59_MERCHANT_NAME("59"),
    TAG_62_ADDITIONAL_DATA_FIELD("62");

    val value: String get() = key
}

enum class QrSubTag(val key: String) {
    TAG_08_PURPOSE("08")
}
