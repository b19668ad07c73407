/*
 * Mutable record of 33 String fields, each with one plain getter and setter pair. There is no
 * constructor logic, validation or conversion. Unlike AuthResultBean, AuthStatusBean and
 * CountryBean, it does not implement Serializable, so it cannot be put into a Bundle or Intent
 * extra as a Serializable.
 */
package cn.melreza.app.chongqing.model;

/**
 * No equals or hashCode is defined, so two instances holding identical values compare unequal and
 * count as separate keys in hash-based collections.
 */
public class CbxxBean {
    /**
     * Every field starts null and stays null until its setter or whatever populates the bean
     * assigns it. Readers must therefore handle null for any field.
     */
    private String rid ;
    private String psnInsuRltsId ;
    private String hiType ;
    private String insutype ;
    private String clctRuleTypeCodg ;
    private String insuAdmdvs ;
    /**
     * Fields whose names contain Date, Ym or Time are plain Strings. No format is parsed, checked
     * or normalized here, so text arrives and leaves unchanged, and any ordering or date
     * arithmetic is left to callers.
     */
    private String crtInsuDate ;
    private String fstInsuYm ;
    private String acctCrtnYm ;
    private String psnInsuDate ;
    private String maxAcctprd ;
    private String pausInsuDate ;
    private String psnInsuStas ;
    private String qutsType ;
    private String clctstdCrtfRuleCodg ;
    private String empFom ;
    private String poolareaNo ;
    private String empName ;
    private String empNo ;
    private String psnNo ;
    private String insutypeRetrFlag ;
    private String optinsNo ;
    private String crteTime ;
    private String crteOptinsNo ;
    private String crterId ;
    private String crterName ;
    private String optTime ;
    private String opterId ;
    private String opterName ;
    private String updtTime ;
    private String psnType ;
    private String psnInsuMgtEid ;
    /**
     * The field list ends here, and each field has a matching accessor pair below.
     */
    private String clctWay ;


    /**
     * The accessors come in a different order from the field declarations. Each getter returns its
     * field directly, and each setter stores its argument unchanged, including null or empty text.
     */
    public String getCrtInsuDate() {
        return crtInsuDate;
    }

    public void setCrtInsuDate(String crtInsuDate) {
        this.crtInsuDate = crtInsuDate;
    }

    public String getPoolareaNo() {
        return poolareaNo;
    }

    public void setPoolareaNo(String poolareaNo) {
        this.poolareaNo = poolareaNo;
    }

    public String getClctWay() {
        return clctWay;
    }

    public void setClctWay(String clctWay) {
        this.clctWay = clctWay;
    }

    public String getPsnType() {
        return psnType;
    }

    public void setPsnType(String psnType) {
        this.psnType = psnType;
    }

    public String getPsnInsuStas() {
        return psnInsuStas;
    }

    public void setPsnInsuStas(String psnInsuStas) {
        this.psnInsuStas = psnInsuStas;
    }

    public String getCrteOptinsNo() {
        return crteOptinsNo;
    }

    public void setCrteOptinsNo(String crteOptinsNo) {
        this.crteOptinsNo = crteOptinsNo;
    }

    public String getUpdtTime() {
        return updtTime;
    }

    public void setUpdtTime(String updtTime) {
        this.updtTime = updtTime;
    }

    public String getPsnNo() {
        return psnNo;
    }

    public void setPsnNo(String psnNo) {
        this.psnNo = psnNo;
    }

    public String getOpterName() {
        return opterName;
    }

    public void setOpterName(String opterName) {
        this.opterName = opterName;
    }

    /**
     * rid is stored like every other field, with no uniqueness or format check, so nothing here
     * prevents two beans from sharing one value.
     */
    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getCrteTime() {
        return crteTime;
    }

    public void setCrteTime(String crteTime) {
        this.crteTime = crteTime;
    }

    public String getEmpFom() {
        return empFom;
    }

    public void setEmpFom(String empFom) {
        this.empFom = empFom;
    }

    public String getAcctCrtnYm() {
        return acctCrtnYm;
    }

    public void setAcctCrtnYm(String acctCrtnYm) {
        this.acctCrtnYm = acctCrtnYm;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getClctRuleTypeCodg() {
        return clctRuleTypeCodg;
    }

    public void setClctRuleTypeCodg(String clctRuleTypeCodg) {
        this.clctRuleTypeCodg = clctRuleTypeCodg;
    }

    public String getInsuAdmdvs() {
        return insuAdmdvs;
    }

    public void setInsuAdmdvs(String insuAdmdvs) {
        this.insuAdmdvs = insuAdmdvs;
    }

    public String getClctstdCrtfRuleCodg() {
        return clctstdCrtfRuleCodg;
    }

    public void setClctstdCrtfRuleCodg(String clctstdCrtfRuleCodg) {
        this.clctstdCrtfRuleCodg = clctstdCrtfRuleCodg;
    }

    public String getOptTime() {
        return optTime;
    }

    public void setOptTime(String optTime) {
        this.optTime = optTime;
    }

    public String getOpterId() {
        return opterId;
    }

    public void setOpterId(String opterId) {
        this.opterId = opterId;
    }

    public String getPausInsuDate() {
        return pausInsuDate;
    }

    public void setPausInsuDate(String pausInsuDate) {
        this.pausInsuDate = pausInsuDate;
    }

    public String getPsnInsuDate() {
        return psnInsuDate;
    }

    public void setPsnInsuDate(String psnInsuDate) {
        this.psnInsuDate = psnInsuDate;
    }

    public String getMaxAcctprd() {
        return maxAcctprd;
    }

    public void setMaxAcctprd(String maxAcctprd) {
        this.maxAcctprd = maxAcctprd;
    }

    public String getCrterName() {
        return crterName;
    }

    public void setCrterName(String crterName) {
        this.crterName = crterName;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getInsutype() {
        return insutype;
    }

    public void setInsutype(String insutype) {
        this.insutype = insutype;
    }

    public String getCrterId() {
        return crterId;
    }

    public void setCrterId(String crterId) {
        this.crterId = crterId;
    }

    public String getQutsType() {
        return qutsType;
    }

    public void setQutsType(String qutsType) {
        this.qutsType = qutsType;
    }

    public String getPsnInsuRltsId() {
        return psnInsuRltsId;
    }

    public void setPsnInsuRltsId(String psnInsuRltsId) {
        this.psnInsuRltsId = psnInsuRltsId;
    }

    public String getOptinsNo() {
        return optinsNo;
    }

    public void setOptinsNo(String optinsNo) {
        this.optinsNo = optinsNo;
    }

    public String getFstInsuYm() {
        return fstInsuYm;
    }

    public void setFstInsuYm(String fstInsuYm) {
        this.fstInsuYm = fstInsuYm;
    }

    public String getInsutypeRetrFlag() {
        return insutypeRetrFlag;
    }

    public void setInsutypeRetrFlag(String insutypeRetrFlag) {
        this.insutypeRetrFlag = insutypeRetrFlag;
    }

    public String getPsnInsuMgtEid() {
        return psnInsuMgtEid;
    }

    public void setPsnInsuMgtEid(String psnInsuMgtEid) {
        this.psnInsuMgtEid = psnInsuMgtEid;
    }

    public String getHiType() {
        return hiType;
    }

    public void setHiType(String hiType) {
        this.hiType = hiType;
    }
}
