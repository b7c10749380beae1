package unnamed;

/**
 * Model loader over DataWrapper values that also builds a DataFetcher from load options.
 */
public interface DataFetcherFactory<T> extends ModelLoader2<DataWrapper<T>> {
    DataFetcher buildFetcher(LoadOptions loadOptions);
}
