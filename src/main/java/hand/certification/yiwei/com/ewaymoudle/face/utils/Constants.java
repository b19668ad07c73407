package hand.certification.yiwei.com.ewaymoudle.face.utils;

/**
 * SCORE is a mutable static shared by the whole process; it keeps its last value until the next
 * write.
 */
public class Constants {

    /**
     * 活体检测分数：0.99 表示尚未检测，小于 0.99 为通过，大于 0.99 为不通过（由 httpClientPost 写入）
     */
    public static double SCORE = 0.99;
}
