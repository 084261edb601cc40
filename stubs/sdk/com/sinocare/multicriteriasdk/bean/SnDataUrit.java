/*
 * Stand-in for the Sinocare multicriteria SDK (com.sinocare.multicriteriasdk), which is not served by
 * any registry this build can reach. Only the members the app calls are here.
 */
package com.sinocare.multicriteriasdk.bean;

/** A urinalysis strip result; every field is the option text the strip reader decoded. */
public class SnDataUrit {
    private String response, leu, bld, ph, pro, uro, nit, vc, glu, bil, ket, sg;

    public String getResponse() { return response; }
    public void setResponse(String response) { this.response = response; }
    public String getLeu() { return leu; }
    public void setLeu(String leu) { this.leu = leu; }
    public String getBld() { return bld; }
    public void setBld(String bld) { this.bld = bld; }
    public String getPh() { return ph; }
    public void setPh(String ph) { this.ph = ph; }
    public String getPro() { return pro; }
    public void setPro(String pro) { this.pro = pro; }
    public String getUro() { return uro; }
    public void setUro(String uro) { this.uro = uro; }
    public String getNit() { return nit; }
    public void setNit(String nit) { this.nit = nit; }
    public String getVc() { return vc; }
    public void setVc(String vc) { this.vc = vc; }
    public String getGlu() { return glu; }
    public void setGlu(String glu) { this.glu = glu; }
    public String getBil() { return bil; }
    public void setBil(String bil) { this.bil = bil; }
    public String getKet() { return ket; }
    public void setKet(String ket) { this.ket = ket; }
    public String getSg() { return sg; }
    public void setSg(String sg) { this.sg = sg; }
}
