package cn.norrono.train.holder.base;

/**
 * ViewHolder静态工厂
 */
public interface ViewHolderCreator<ItemDataType> {
    /**
     * 创建ViewHolder, [请在此方法中new出需要的ViewHolder子类]
     */
    public ViewHolderBase<ItemDataType> createViewHolder();

}
