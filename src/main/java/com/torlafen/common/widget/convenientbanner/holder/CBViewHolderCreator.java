package com.torlafen.common.widget.convenientbanner.holder;

/**
 * 创建{@link Holder}的工厂接口
 * 例如: static class LocalImageHolderView implements Holder{}
 * @param <Holder>
 */
public interface CBViewHolderCreator<Holder> {

    /**
     * 创建一个新的{@link Holder}实现类.
     * @return 新建的Holder实现类.
     */
    public Holder createHolder() ;
}
