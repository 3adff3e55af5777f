/*
 * Binds the member-center layout to its views and shows the nickname, provision and signature of a
 * MemberCenter entity in three text views. The constructor pulls every view out of the inflated
 * tree in one pass and then calls invalidateAll, so the first binding pass runs even with no
 * entity set. setEntity and invalidateAll only set bits in mDirtyFlags and request a rebind.
 * Later, executeBindings reads and clears those bits under a lock and writes the three texts. The
 * static bind methods check the root view's tag before building a binding.
 */
package com.drabelio.DrabelioClient.databinding;

import com.drabelio.DrabelioClient.R;

public class ActivityCenterBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array built by mapBindings. Slots 0 to 3 have no
     * entry here: they are the root and the three text views that the constructor reads from those
     * slots and clears tags on.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rl_head, 4);
        sViewsWithIds.put(R.id.iv_icon_right1, 5);
        sViewsWithIds.put(R.id.cv_head, 6);
        sViewsWithIds.put(R.id.rl_nickname, 7);
        sViewsWithIds.put(R.id.iv_icon_right2, 8);
        sViewsWithIds.put(R.id.rl_change_mobile, 9);
        sViewsWithIds.put(R.id.iv_icon_right3, 10);
        sViewsWithIds.put(R.id.tv_person_moble, 11);
        sViewsWithIds.put(R.id.rl_sex, 12);
        sViewsWithIds.put(R.id.iv_icon_right4, 13);
        sViewsWithIds.put(R.id.tv_sex, 14);
        sViewsWithIds.put(R.id.rl_area, 15);
        sViewsWithIds.put(R.id.iv_icon_right5, 16);
        sViewsWithIds.put(R.id.tv_area, 17);
        sViewsWithIds.put(R.id.rl_signature, 18);
        sViewsWithIds.put(R.id.iv_icon_right6, 19);
        sViewsWithIds.put(R.id.rl_mine, 20);
        sViewsWithIds.put(R.id.iv_icon_right9, 21);
        sViewsWithIds.put(R.id.rl_cunliang, 22);
        sViewsWithIds.put(R.id.tv_cunliang, 23);
        sViewsWithIds.put(R.id.tv_liang, 24);
        sViewsWithIds.put(R.id.rl_tougao, 25);
        sViewsWithIds.put(R.id.rl_about_drabelio, 26);
        sViewsWithIds.put(R.id.iv_icon_right11, 27);
        sViewsWithIds.put(R.id.rl_pingfen_drabelio, 28);
        sViewsWithIds.put(R.id.iv_icon_right13, 29);
        sViewsWithIds.put(R.id.rl_clear_drabelio, 30);
        sViewsWithIds.put(R.id.tv_cache, 31);
        sViewsWithIds.put(R.id.iv_icon_right12, 32);
        sViewsWithIds.put(R.id.btn_logout, 33);
    }
    // views
    public final android.widget.Button btnLogout;
    /**
     * Round avatar view from the hdodenhof CircleImageView library, taken from slot 6.
     */
    public final de.hdodenhof.circleimageview.CircleImageView cvHead;
    public final android.widget.ImageView ivIconRight1;
    public final android.widget.ImageView ivIconRight11;
    public final android.widget.ImageView ivIconRight12;
    public final android.widget.ImageView ivIconRight13;
    public final android.widget.ImageView ivIconRight2;
    public final android.widget.ImageView ivIconRight3;
    public final android.widget.ImageView ivIconRight4;
    public final android.widget.ImageView ivIconRight5;
    public final android.widget.ImageView ivIconRight6;
    public final android.widget.ImageView ivIconRight9;
    /**
     * Root of the layout (slot 0); private, unlike the other views.
     */
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.RelativeLayout rlAboutDrabelio;
    public final android.widget.RelativeLayout rlArea;
    public final android.widget.RelativeLayout rlChangeMobile;
    public final android.widget.RelativeLayout rlClearDrabelio;
    public final android.widget.RelativeLayout rlCunliang;
    public final android.widget.RelativeLayout rlHead;
    public final android.widget.RelativeLayout rlMine;
    public final android.widget.RelativeLayout rlNickname;
    public final android.widget.RelativeLayout rlPingfenDrabelio;
    public final android.widget.RelativeLayout rlSex;
    public final android.widget.RelativeLayout rlSignature;
    /**
     * Despite the rl prefix this is a LinearLayout, and the cast at slot 25 must match that type.
     */
    public final android.widget.LinearLayout rlTougao;
    public final android.widget.TextView tvArea;
    public final android.widget.TextView tvCache;
    public final android.widget.TextView tvCenterNick;
    public final android.widget.TextView tvCunliang;
    public final android.widget.TextView tvLiang;
    public final android.widget.TextView tvPersonMoble;
    public final android.widget.TextView tvProvision;
    public final android.widget.TextView tvSex;
    public final android.widget.TextView tvSignature;
    // variables
    private com.drabelio.DrabelioClient.bean.MemberCenter entity;

    public ActivityCenterBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // 34 is the array size: slots 0 through 33, the highest id in sViewsWithIds being 33.
        final Object[] bindings = mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds);
        this.btnLogout = (android.widget.Button) bindings[33];
        this.cvHead = (de.hdodenhof.circleimageview.CircleImageView) bindings[6];
        this.ivIconRight1 = (android.widget.ImageView) bindings[5];
        this.ivIconRight11 = (android.widget.ImageView) bindings[27];
        this.ivIconRight12 = (android.widget.ImageView) bindings[32];
        this.ivIconRight13 = (android.widget.ImageView) bindings[29];
        this.ivIconRight2 = (android.widget.ImageView) bindings[8];
        this.ivIconRight3 = (android.widget.ImageView) bindings[10];
        this.ivIconRight4 = (android.widget.ImageView) bindings[13];
        this.ivIconRight5 = (android.widget.ImageView) bindings[16];
        this.ivIconRight6 = (android.widget.ImageView) bindings[19];
        this.ivIconRight9 = (android.widget.ImageView) bindings[21];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on each view that mapBindings located by tag once it has been mapped
        // (slots 0 to 3).
        this.rootLayout.setTag(null);
        this.rlAboutDrabelio = (android.widget.RelativeLayout) bindings[26];
        this.rlArea = (android.widget.RelativeLayout) bindings[15];
        this.rlChangeMobile = (android.widget.RelativeLayout) bindings[9];
        this.rlClearDrabelio = (android.widget.RelativeLayout) bindings[30];
        this.rlCunliang = (android.widget.RelativeLayout) bindings[22];
        this.rlHead = (android.widget.RelativeLayout) bindings[4];
        this.rlMine = (android.widget.RelativeLayout) bindings[20];
        this.rlNickname = (android.widget.RelativeLayout) bindings[7];
        this.rlPingfenDrabelio = (android.widget.RelativeLayout) bindings[28];
        this.rlSex = (android.widget.RelativeLayout) bindings[12];
        this.rlSignature = (android.widget.RelativeLayout) bindings[18];
        this.rlTougao = (android.widget.LinearLayout) bindings[25];
        this.tvArea = (android.widget.TextView) bindings[17];
        this.tvCache = (android.widget.TextView) bindings[31];
        this.tvCenterNick = (android.widget.TextView) bindings[1];
        this.tvCenterNick.setTag(null);
        this.tvCunliang = (android.widget.TextView) bindings[23];
        this.tvLiang = (android.widget.TextView) bindings[24];
        this.tvPersonMoble = (android.widget.TextView) bindings[11];
        this.tvProvision = (android.widget.TextView) bindings[3];
        this.tvProvision.setTag(null);
        this.tvSex = (android.widget.TextView) bindings[14];
        this.tvSignature = (android.widget.TextView) bindings[2];
        this.tvSignature.setTag(null);
        setRootTag(root);
        // Forces the first pass: dirty becomes 0x2, which passes the 0x3 mask in executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; any pending 0x1 bit is dropped, but 0x2 alone still
                // passes the same 0x3 mask, so nothing is skipped.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the entity; any other id returns false so the caller can tell the variable
     * is not part of this layout.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                setEntity((com.drabelio.DrabelioClient.bean.MemberCenter) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the entity before raising flag 0x1, so the rebind that follows sees the new value;
     * notifyPropertyChanged(1) tells listeners on the binding.
     */
    public void setEntity(com.drabelio.DrabelioClient.bean.MemberCenter Entity) {
        this.entity = Entity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.drabelio.DrabelioClient.bean.MemberCenter getEntity() {
        return entity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the same lock that setEntity uses. A setEntity that arrives
            // during this pass then sets a fresh bit and schedules another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String entitySignature = null;
        java.lang.String entityProvision = null;
        // Local copy, so all three getters read the same object even if setEntity runs meanwhile.
        com.drabelio.DrabelioClient.bean.MemberCenter entity = this.entity;
        java.lang.String entityNickname = null;

        if ((dirtyFlags & 0x3L) != 0) {

                if (entity != null) {
                    // read entity.signature
                    entitySignature = entity.getSignature();
                    // read entity.provision
                    entityProvision = entity.getProvision();
                    // read entity.nickname
                    entityNickname = entity.getNickname();
                }
        }
        // Same mask as the read step, so texts are only written in a pass that also read them, or
        // in one that left them null.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCenterNick, entityNickname);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvProvision, entityProvision);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSignature, entitySignature);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): entity
        flag 1 (0x2L): null
        flag mapping end*/

    public static ActivityCenterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent and forwards to the four-argument version.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCenterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding, attaching it to root only
        // when attachToRoot is true.
        return (ActivityCenterBinding)android.databinding.DataBindingUtil.<ActivityCenterBinding>inflate(inflater, com.drabelio.DrabelioClient.R.layout.activity_center, root, attachToRoot, bindingComponent);
    }
    public static ActivityCenterBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCenterBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, so the root tag check applies here too.
        return bind(inflater.inflate(com.drabelio.DrabelioClient.R.layout.activity_center, null, false), bindingComponent);
    }
    public static ActivityCenterBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityCenterBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view that was not inflated from activity_center with a RuntimeException
        // quoting the tag it found, for example a view from another layout or one whose tag was
        // replaced.
        if (!"layout/activity_center_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCenterBinding(bindingComponent, view);
    }
}
